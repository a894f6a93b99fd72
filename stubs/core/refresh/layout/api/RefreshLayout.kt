// Stands in for core.refresh.layout.api.RefreshLayout, the renamed SmartRefreshLayout interface that
// com/app/ringtone/audiolist/RingtoneListActivity.kt imports: the served 2.x kernel's interface.
package core.refresh.layout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
