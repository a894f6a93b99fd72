/*
 * Lists the stored countdown events and highlights the nearest one still ahead with a running
 * countdown. initView sets up the banner, the list and the click handlers. onResume then calls
 * refreshCountdown, which reloads the events from FlagListener and switches between the list and
 * the empty views. It also sorts a copy of the events by date and sends the soonest upcoming one
 * to CountdownView. The detail, delete and done item actions each run inside AdUtils.runWithAd,
 * and delete and done refresh the screen before telling the adapter's listener the event id.
 */
package com.calsadex.hjjuy.ryfhg

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.FlagListener.AdUtils
import app.module.common.countdown.data.FlagListener
import app.module.common.countdown.dialog.DeleteDialog
import app.net.network.ClickHelper
import app.util.common.DateHelper
import app.util.data.KvStore as SpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calsadex.hjjuy.fhhgh.BaseFragment2
import com.calsadex.hjjuy.ryfhg.rtfyg.CountdownView
import com.calsadex.hjjuy.ryfhg.tuuuy.CountdownEvent
import com.calsadex.hjjuy.ryfhg.yuhjg.CountdownAdapter
import com.mh.wallpapers.caixin.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CountdownFragment : BaseFragment2() {

    private var countdownAdapter: CountdownAdapter? = null

    /**
     * SimpleDateFormat ignores the letter count when parsing unless adjacent number fields need
     * it, so strings like 2024年3月5日 built in compareByDate parse without zero padding.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")

    // Earlier dates sort first; events on the same day compare equal.
    private fun compareByDate(a: CountdownEvent, b: CountdownEvent): Int {
        val dateStringA = "${a.mYear}年${a.mMonth}月${a.mDay}日"
        val dateStringB = "${b.mYear}年${b.mMonth}月${b.mDay}日"

        val dateA = dateFormat.parse(dateStringA)
        val dateB = dateFormat.parse(dateStringB)
        // parse either returns a Date or throws, so the !! only asserts what a successful parse
        // already gives.
        return dateA!!.compareTo(dateB)
    }

    /**
     * Returns the milliseconds from now until 00:00 of the given yyyy-MM-dd day in the default
     * time zone. For example, at 10:00 on the 5th, the 6th gives 14 h = 50,400,000 ms. The result
     * is negative once that midnight has passed, including for an event dated today.
     */
    @SuppressLint("SimpleDateFormat")
    fun millisUntil(endString: String): Long {
        val dateCal = Calendar.getInstance()
        dateCal.time = Date(System.currentTimeMillis())

        val endDate = SimpleDateFormat("yyyy-MM-dd").parse(endString)

        val endCal = Calendar.getInstance()
        endCal.time = endDate!!
        // Clearing the time fields pins the target to the very start of the day, whatever time
        // parse produced.
        endCal[Calendar.HOUR_OF_DAY] = 0
        endCal[Calendar.MINUTE] = 0
        endCal[Calendar.SECOND] = 0
        endCal[Calendar.MILLISECOND] = 0

        return endCal.time.time - dateCal.time.time
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_countdown
    }


    override fun onResume() {
        super.onResume()
        refreshCountdown()

        // The flag is set again in initView, so the native ad shows once per created view.
        val isFirst = SpUtils.getBoolean("isFirst5")
        if (isFirst) {
            SpUtils.put("isFirst5", false)
            AdUtils.showNative(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_n_a), 0)
        }

    }

    override fun initView() {
        // Set to true every time the view is built, so onResume shows the native ad once per view.
        SpUtils.put("isFirst5", true)

        AdUtils.loadBanner(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        // Vertical scrolling is turned off so the enclosing NestedScrollView scrolls the list
        // together with the header above it.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_countdown).layoutManager =
            layoutManager
        countdownAdapter = CountdownAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_countdown).adapter = countdownAdapter

        ClickHelper.setOnClick(requireView().findViewById<ImageView>(R.id.iv_add),
            object : ClickHelper.OnEvent {
                override fun run() {
                    AdUtils.runWithAd(requireActivity()) {
                        // A new CountdownEvent is passed, so the opened screen starts with an
                        // empty event.
                        EventNavigator.open(requireActivity(), CountdownEvent())
                    }
                }
            })
        countdownAdapter?.setOnItemChildClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            handleItemChildClick(baseQuickAdapter, view, position)
        }

    }

    private fun handleItemChildClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast relies on the adapter holding only the CountdownEvent list given to it in
        // refreshCountdown.
        val bean = baseQuickAdapter.getItem(position) as CountdownEvent
        when (view.id) {
            R.id.iv_detail->{
                AdUtils.runWithAd(requireActivity()) {
                    EventNavigator.open(requireActivity(),bean)
                    countdownAdapter?.listener?.onChanged(bean.id.toString())
                }
            }
            R.id.iv_delete->{
                AdUtils.runWithAd(requireActivity()) {
                    val dialog = DeleteDialog(requireActivity())
                    dialog.setOnDeleteListener(object : DeleteDialog.OnDeleteListener {
                        override fun delete() {
                            // Deleting before refreshCountdown lets the list and the highlighted
                            // countdown drop the event before the listener hears its id.
                            FlagListener.delete(bean)
                            refreshCountdown()
                            countdownAdapter?.listener?.onChanged(bean.id.toString())
                        }
                    })
                    dialog.show()
                }

            }
            R.id.iv_done->{
                AdUtils.runWithAd(requireActivity()) {
                    // Marking done is followed by a refresh, so getEvents is read again and the
                    // list shows the new state.
                    FlagListener.markDone(bean)
                    refreshCountdown()
                    countdownAdapter?.listener?.onChanged(bean.id.toString())
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshCountdown() {
        val events = FlagListener.getEvents()
        // With no events at all, only ll_empty is shown and the scroll view is hidden.
        if (events.size > 0) {
            requireView().findViewById<NestedScrollView>(R.id.ll_countdown).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE

            // The adapter keeps the order from getEvents. The sorted copy below is used only to
            // choose the highlighted event.
            countdownAdapter?.setList(events)

            val countdownEvents = ArrayList<CountdownEvent>()
            countdownEvents.addAll(events)
            countdownEvents.sortWith { a: CountdownEvent, b: CountdownEvent ->
                compareByDate(a, b)
            }
            val countdownEventsList = ArrayList<CountdownEvent>()
            for (bean in countdownEvents) {
                val time =
                    millisUntil("${bean.mYear}-${bean.mMonth}-${bean.mDay}")
                // Only events whose day starts after now are kept, so an event dated today no
                // longer counts down.
                if (time > 0) {
                    countdownEventsList.add(bean)
                }
            }
            if (countdownEventsList.size > 0) {
                requireView().findViewById<FrameLayout>(R.id.tv_countdown_all).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_countdown_date).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_countdown_empty).visibility = View.GONE

                // The list is in date order, so index 0 is the soonest upcoming event. With events
                // on the 3rd, 8th and 20th and today the 5th, the 8th is chosen.
                val bean = countdownEventsList[0]
                // The time is worked out again here, a few milliseconds after the filter, and
                // passed to the view as its duration.
                val time = millisUntil("${bean.mYear}-${bean.mMonth}-${bean.mDay}")
                requireView().findViewById<CountdownView>(R.id.tv_countdown_time).setCDownDuration(time)
                requireView().findViewById<TextView>(R.id.tv_countdown_date).text =
                    "${bean.mYear}.${bean.mMonth}.${bean.mDay}  ${
                        DateHelper.getWeekDay(
                            bean.mYear,
                            bean.mMonth,
                            bean.mDay
                        )
                    }"
            } else {
                requireView().findViewById<FrameLayout>(R.id.tv_countdown_all).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_countdown_date).visibility = View.GONE
                // All events are past or today, so the countdown card gives way to
                // ll_countdown_empty while the list stays visible.
                requireView().findViewById<LinearLayout>(R.id.ll_countdown_empty).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<NestedScrollView>(R.id.ll_countdown).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        }
    }

    /**
     * Nothing changes when the fragment is hidden.
     */
    override fun onHidden() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
