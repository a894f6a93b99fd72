/*
 * Handles a tap on one row of DocumentListFragment, chosen by its index into currentItems. Rows
 * whose type is 3 to 8 open straight into PhotoPreviewActivity. Other rows either go one folder
 * level deeper or open PhotoDetailActivity. The action reads and updates state on the fragment:
 * folderLevel (0, 1 or 2), currentPosition, currentItems and the adapter. Its order of steps
 * matters, because later steps read values that earlier steps have just set.
 */
package com.valvono.search

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.entity.FileEntry
import com.calsadex.hjjuy.photochoose.PhotoDetailActivity
import com.photo.bean.Photo
import com.google.gson.Gson
import com.mh.wallpapers.caixin.R

/**
 * mposition is an index into fragment.currentItems as it stands when the action runs, not into
 * allItems.
 */
class SelectItemAction(
    private val fragment: DocumentListFragment,
    private val mposition: Int
) : () -> Unit {
    override fun invoke() {
        val type = fragment.currentItems[mposition].type
        // Type codes 3 to 8 skip folder navigation and the toolbar changes, whatever folderLevel
        // is.
        val isPreviewType = type == 3 || type == 4 || type == 6 || type == 5 || type == 7 || type == 8
        if (!isPreviewType) {
            // When the index is not below the list size, the whole navigation branch is skipped
            // and nothing on screen changes.
            if (fragment.currentItems.size > mposition) {
                fragment.adapter.setSelectMode(false)
                // The tapped index is stored per level: at the top level as currentPosition, at
                // level 1 through setSubFolderIndex, and at level 2 it is not stored.
                if (fragment.folderLevel == 0) {
                    fragment.currentPosition = mposition
                } else if (fragment.folderLevel == 1) {
                    fragment.setSubFolderIndex(mposition)
                }

                if (fragment.currentItems.get(mposition).isFolder()) {
                    fragment.requireView()
                        .findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                    if (fragment.folderLevel == 0) {
                        fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            .visibility = View.VISIBLE
                        // For example, tapping row 2 at level 0 sets currentPosition to 2 above,
                        // so the lookup below reads row 2's childrenJson. Moving this read before
                        // that assignment would load the children of the row tapped earlier.
                        if (fragment.currentItems.get(mposition).isFolder()) {
                            val folderType = FolderTypeToken().type
                            val folderList: MutableList<FileEntry>

                            var gson = Gson()
                            val childrenJson: String? =
                                fragment.currentItems.get(fragment.currentPosition).childrenJson
                            // A null or empty childrenJson gives an empty folder, so Gson is never
                            // handed empty input.
                            if (childrenJson == null || childrenJson.length == 0) {
                                folderList = ArrayList()
                            } else {
                                folderList = gson.fromJson(
                                    fragment.currentItems.get(fragment.currentPosition).childrenJson,
                                    folderType
                                )
                            }
                            fragment.setFolderItems(folderList)
                        }
                        // The level is raised only after the children are set, so refreshTopBar
                        // sees both the new level and the new items.
                        fragment.folderLevel = 1
                        fragment.refreshTopBar()
                        fragment.adapter.setData(fragment.currentItems)
                    } else if (fragment.folderLevel == 1) {
                        fragment.requireView().findViewById<ImageView>(R.id.iv_add_fold)
                            .visibility = View.GONE
                        if (fragment.currentItems.get(mposition).isFolder()) {
                            val fileType = FileTypeToken().type
                            var gson = Gson()
                            val fileList: MutableList<FileEntry>
                            val childrenJson: String? =
                                fragment.currentItems.get(mposition).childrenJson
                            if (childrenJson == null || childrenJson.length == 0) {
                                fileList = ArrayList()
                            } else {
                                fileList = gson.fromJson(
                                    fragment.currentItems.get(mposition).childrenJson,
                                    fileType
                                )
                            }
                            fragment.setChildItems(fileList)
                        }
                        // A folder tapped at level 2 matches neither branch, so only the back
                        // label and the refresh below take effect.
                        fragment.folderLevel= 2
                    }
                    // On the level 0 path this repeats the refresh and setData calls made above,
                    // so the top bar and adapter are updated twice.
                    fragment.refreshTopBar()
                    fragment.adapter.setData(fragment.currentItems)
                } else {
                    // A non-folder row with no imagesJson opens nothing, but the toolbar
                    // visibility changes below still apply.
                    val dataJson: String? = fragment.currentItems.get(mposition).imagesJson
                    if (dataJson != null && dataJson.length != 0) {
                        val photoList = ArrayList<String>()
                        val photoType = PhotoTypeToken().type
                        val photoJsonData = Gson().fromJson<MutableList<String>>(
                            fragment.currentItems.get(mposition).imagesJson,
                            photoType
                        )
                        for (i in photoJsonData.indices) {
                            photoList.add(photoJsonData[i])
                        }
                        val photo = Photo(
                            photoList,
                            fragment.getTypeName(fragment.currentItems.get(mposition).type),
                            fragment.currentItems.get(mposition).name,
                            fragment.currentItems.get(mposition).content,
                            fragment.folderLevel,
                            fragment.currentItems.get(mposition).id
                        )
                        // At the top level the id is taken from the row's own entry in allItems.
                        // Deeper down it is taken from the top-level folder saved in
                        // currentPosition.
                        val id: Int = if (fragment.folderLevel == 0) {
                            fragment.allItems.get(mposition).id
                        } else {
                            fragment.allItems.get(fragment.currentPosition).id
                        }
                        var activity = fragment.requireActivity()
                        fragment.startActivity(
                            Intent(
                                activity,
                                PhotoDetailActivity::class.java
                            ).putExtra("id", id)
                                .putExtra("photos", photo)
                        )
                    }
                }

                // After every in-range non-preview tap, the bottom action bar, search bar and file
                // top bar are hidden and the plain top bar is shown.
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.VISIBLE
            }
        } else {
            // A preview row with no imagesJson returns without any change.
            val dataJson: String? = fragment.currentItems.get(mposition).imagesJson
            if (dataJson == null || dataJson.length == 0) {
                return
            }
            val photoList = ArrayList<String>()
            // This uses PhotoTypeTokenAlt where the detail path uses PhotoTypeToken, and the
            // resulting strings are copied into a new ArrayList for Photo.
            val photoType = PhotoTypeTokenAlt().type
            val photoJsonData =
                Gson().fromJson<MutableList<String>>(
                    fragment.currentItems.get(mposition).imagesJson,
                    photoType
                )
            for (i in photoJsonData.indices) {
                photoList.add(photoJsonData[i])
            }
            val photo = Photo(
                photoList,
                fragment.getTypeName(fragment.currentItems.get(mposition).type),
                fragment.currentItems.get(mposition).name,
                fragment.currentItems.get(mposition).content,
                fragment.folderLevel,
                fragment.currentItems.get(mposition).id
            )
            // Unlike the detail screen, the preview intent carries only the "photos" extra and no
            // "id".
            var activity = fragment.requireActivity()
            fragment.startActivity(
                Intent(
                    activity,
                    PhotoPreviewActivity::class.java
                ).putExtra("photos", photo)
            )
        }
    }


}
