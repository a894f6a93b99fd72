package app.config.agreement

import app.util.data.KvStore

/** Whether the user accepted the agreement (kept in the app's store). */
object AgreementStore {
    private const val KEY = "agreement_agreed"

    fun isAgreed(): Boolean = KvStore.getBoolean(KEY)

    fun setAgreed(agreed: Boolean) = KvStore.put(KEY, agreed)
}
