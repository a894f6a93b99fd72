// Stands in for core.refresh.layout.api.listener.OnRefreshLoadMoreListener, the renamed SmartRefreshLayout
// listener that com/app/ringtone/audiolist/RingtoneListActivity.kt imports: the served 2.x kernel's listener.
package core.refresh.layout.api.listener

typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
