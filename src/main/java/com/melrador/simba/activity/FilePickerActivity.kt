/*
 * Lets the user pick files from one of three sources chosen in a spinner and returns the picks to
 * the calling screen. Each source opens its own navigation destination inside the container view.
 * The picks live in the shared FilePickerManager object, which is emptied when the screen is
 * created. When the picks change, onItemChange refreshes the send button's count and the total
 * size label. Pressing send packs both kinds of pick into one Parcelable list and finishes with
 * RESULT_OK.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.navigation.Navigation

import com.melrador.commonlib.adaptation.Density
import com.melrador.saasapp.R

import kotlinx.android.synthetic.main.activity_my_file_picker.*

import timber.log.Timber

class FilePickerActivity : BaseActivity(), OnSelectFileListener {
    private lateinit var mAdapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        Density.cancelThisPage(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_file_picker)

        // FilePickerManager is a process-wide object, so picks from an earlier visit would still
        // count toward the limit unless it is cleared here.
        FilePickerManager.clear()
        // Spinner positions follow the order of pdf_array, and the when block in onItemSelected
        // depends on that order.
        val sp = this.resources.getStringArray(R.array.pdf_array)
        mAdapter = ArrayAdapter(this, R.layout.spinner_item_dropdown, sp.toList())
        mAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown)
        spinner.adapter = mAdapter

        title_back.visibility = View.VISIBLE
        title_back.setOnClickListener {
            finish()
        }

        // This starts the label at zero, and onItemChange replaces it with the formatted total
        // once anything is picked.
        all_file_size.text = "已选: 0B"
        title_tl.setTitle(getString(R.string.title_file_picker))
        // The initial "(0/9)" label is later rewritten by onItemChange, which uses the same
        // send-plus-count pattern. On submit, local documents are added to the list first and
        // remote files after them.
        title_tl.showSubmit(getString(R.string.send) + "(0/${FilePickerManager.MAX_LENGTH})") {
            val selectFiles = arrayListOf<Parcelable>()
            FilePickerManager.uriSelected.forEach {
                selectFiles.add(it)
            }

            FilePickerManager.remoteSelected.forEach {
                selectFiles.add(it)
            }

            returnData(selectFiles)
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Timber.d("--- onNothingSelected ---")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                Timber.d("--- onItemSelected ---")
                // If the adapter has no item at that position, the default picker title is shown
                // instead.
                title_tl.setTitle(mAdapter.getItem(pos) ?: getString(R.string.title_file_picker))
                // Positions 0, 1 and 2 open the online, local storage and folder destinations and
                // record a tracking event. Any other position only changes the title. Nothing is
                // navigated or tracked when the view is null.
                when (pos) {
                    0 -> {
                        view?.let {
                            Navigation.findNavController(this@FilePickerActivity, com.melrador.imcore.R.id.container)
                                    ?.navigate(R.id.to_online)
                            trackerClickEventBase("选中文件", "发送", "艾舒客文件")
                        }
                    }
                    1 -> {
                        view?.let {
                            Navigation.findNavController(this@FilePickerActivity, com.melrador.imcore.R.id.container)
                                    ?.navigate(R.id.to_locale)
                            trackerClickEventBase("选中文件", "发送", "手机储存")
                        }
                    }
                    2 -> {
                        view?.let {
                            Navigation.findNavController(this@FilePickerActivity, com.melrador.imcore.R.id.container)
                                    ?.navigate(R.id.to_folder)
                            trackerClickEventBase("选中文件", "发送", "本地目录")
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The caller reads the picks back from the "SELECTED_DOCS" extra. A RESULT_OK result is only
     * produced here.
     */
    private fun returnData(paths: ArrayList<Parcelable>) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("SELECTED_DOCS", paths)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun useSlide(): Boolean = false

    override fun onItemChange() {
        Timber.d(" --- onItemChange --- ")
        // Looks up the submit TextView inside the title bar and rewrites it with the current count
        // out of MAX_LENGTH, for example "(3/9)".
        title_tl.findViewById<TextView>(R.id.title_submit).text = String
                .format("%s(%s/%s)", getString(R.string.send), FilePickerManager.length(), FilePickerManager.MAX_LENGTH)
        // The byte sizes of both sets are summed and shown through getPrintSize, which uses the
        // platform's locale-aware formatting.
        var total = 0L
        FilePickerManager.uriSelected.forEach { item ->
            total += item.size?.toLong()!!
        }
        FilePickerManager.remoteSelected.forEach { item ->
            total += item.size
        }

        all_file_size.text = String.format("已选: %s", getPrintSize(this, total))
    }

    override fun onItemSelected(data: Any?) {
    }
}
