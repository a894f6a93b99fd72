package com.ffghvc.ffghh

/** The JSON envelope of the app's own endpoints and of the picture translation. */
class ApiResponse<T>(val code: Int, val message: String, val data: T)
