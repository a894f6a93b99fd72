/*
 * Switches the fragment's header into search mode: it animates the search icon, clears the search
 * text, hides the top bar and shows the search bar.
 */
package com.valvono.search

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.FlagListener.AdUtils
import com.mh.wallpapers.caixin.R

class ShowSearchAction(private val fragment: DocumentListFragment) : () -> Unit {
		override fun invoke() {
			val ivSearch = fragment.requireView().findViewById<ImageView>(R.id.iv_search)
			AdUtils.animateView(ivSearch)
			// Clearing the text first means each opening starts from an empty query.
			fragment.requireView().findViewById<EditText>(R.id.et_search_content).setText("")
			fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
			fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
				View.VISIBLE
		}
	}
