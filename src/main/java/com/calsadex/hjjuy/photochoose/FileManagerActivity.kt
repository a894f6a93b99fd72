package com.calsadex.hjjuy.photochoose

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mh.wallpapers.caixin.R
import com.valvono.search.DocumentListFragment
import com.veldato.files.IdentifyViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** The saved records: hosts the document list, and the folder dialog, which loads its folders only here. */
class FileManagerActivity : AppCompatActivity() {

    /** The folder dialog's view model (the list has one of its own). */
    val viewModel: IdentifyViewModel by lazy { getViewModel<IdentifyViewModel>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_manager)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_file_manager, DocumentListFragment())
                .commitNow()
        }
    }
}
