/*
 * Subclassing TypeToken keeps the List<String?>? type for Gson's fromJson.
 */
package com.valvono.search

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String?>?>()
