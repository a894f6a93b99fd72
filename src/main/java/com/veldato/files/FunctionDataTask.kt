/*
 * Builds function labels and publishes them to the view model's functionNames.
 */
package com.veldato.files

class FunctionDataTask(
    private val isAgain : Int,
    private val contentType : Int,
    private val viewModel: IdentifyViewModel
) {
      operator fun invoke() {
          val list = ArrayList<String>()
          // Nonzero isAgain keeps only the label for contentType; values outside 0 to 2 publish an
          // empty list.
          if (isAgain != 0){
              when (contentType) {
                  0 -> {
                      list.add("\u6587\u6863\u626b\u63cf")
                  }
                  1 -> {
                      list.add("")
                  }
                  2 -> {
                      list.add("\u6587\u5b57\u63d0\u53d6")
                  }
              }
          }else{
              // With isAgain zero, all three labels are published in contentType order.
              list.add("\u6587\u6863\u626b\u63cf")
              list.add("")
              list.add("\u6587\u5b57\u63d0\u53d6")
          }
          viewModel.functionNames.value = list
      }
}
