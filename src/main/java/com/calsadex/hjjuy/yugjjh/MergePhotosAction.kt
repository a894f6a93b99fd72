/*
 * Copies the path list of editedPhoto, or of originalPhoto when nothing is edited, into
 * displayPhoto. It then hands that list to photoAdapter and calls refreshPreview, so the adapter
 * and the previews show the same paths.
 */
package com.calsadex.hjjuy.yugjjh

class MergePhotosAction(private val activity: HAHAWS) : () -> Unit {
    override fun invoke() {
        if (activity.editedPhoto != null) {
            val edited = activity.editedPhoto!!
            val newPhotoPaths = java.util.ArrayList<String>()
            newPhotoPaths.addAll(edited.getImgList()!!)
            activity.displayPhoto!!.setImgList(newPhotoPaths)
        } else {
            val original = activity.originalPhoto!!
            val newPhotoPaths = java.util.ArrayList<String>()
            newPhotoPaths.addAll(original.getImgList()!!)
            activity.displayPhoto!!.setImgList(newPhotoPaths)
        }
        activity.photoAdapter.setNewData(activity.displayPhoto!!.getImgList())
        activity.refreshPreview()
    }

}
