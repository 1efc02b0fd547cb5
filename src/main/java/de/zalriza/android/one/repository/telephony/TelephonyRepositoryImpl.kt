/*
 * Keeps Tam and call-forwarding settings in step between a network data source and a local
 * database, with each call keyed by the macAddressTelbeVia string. The list reads return cold
 * flows that emit a bare loading result, then the cached rows as a loading result, then fetch from
 * the network, replace the cache and emit success. The toggles call the network first, then change
 * the passed model in memory and persist it, so the cache changes only after the remote call
 * returns. Database work runs under databaseScope's context and network work under networkScope's.
 * Any exception inside a flow is emitted as an error result rather than thrown to the collector.
 */
package de.zalriza.android.one.repository.telephony

import app.database.AppDatabase
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.LoadingResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.android.one.database.dao.CallForwardingDao
import de.zalriza.android.one.database.dao.PhoneNumberDao
import de.zalriza.android.one.database.dao.TamDao
import de.zalriza.android.one.repository.telephony.datasource.CallForwardingDataSource
import de.zalriza.android.one.repository.telephony.datasource.CallForwardingSource
import de.zalriza.android.one.repository.telephony.datasource.TamDataSource
import de.zalriza.android.one.repository.telephony.datasource.TamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Every collaborator except the two scopes has a default, so tests can pass fakes while production
 * falls back to the shared AppDatabase DAOs and new data sources.
 */
internal class TelephonyRepositoryImpl(
    private val databaseScope: CoroutineScope,
    private val networkScope: CoroutineScope,
    private val callForwardingDataSource: CallForwardingSource = CallForwardingDataSource(),
    private val callForwardingDao: CallForwardingDao = AppDatabase.messageDao,
    private val tamDataSource: TamSource = TamDataSource(),
    private val tamDao: TamDao = AppDatabase.callDao,
    private val phoneNumberDao: PhoneNumberDao = AppDatabase.mediaDao,
) : TelephonyRepository {

    override fun setTamEnabled(
        macAddressTelbeVia: String,
        tam: Tam,
        enable: Boolean
    ): Flow<DomainResult<Tam>> = flow {
        emit(LoadingResult())
        try {
            withContext(networkScope.coroutineContext) {
                tamDataSource.setTamEnabled(macAddressTelbeVia, tam.index, enable)
            }
            // The caller's Tam is changed in place and emitted, so the success result holds the
            // same instance that was passed in. If the database update below fails, that instance
            // keeps the new state while an error is emitted.
            tam.apply {
                setActive(enable)
            }
            withContext(databaseScope.coroutineContext) {
                tamDao.updateTam(tam)
            }
            emit(SuccessResult(tam))
        } catch (exception: Exception) {
            emit(ErrorResult(exception))
        }
    }

    override fun getCallForwardings(macAddressTelbeVia: String): Flow<DomainResult<List<CallForwarding>>> = flow {
        emit(LoadingResult())
        try {
            val cachedCallForwardings = withContext(databaseScope.coroutineContext) {
                callForwardingDao.getCallForwardings(macAddressTelbeVia)
            }
            // Collectors get the cached rows before the network call. If the fetch then fails,
            // they have seen stale data followed by an error, and the cache is left as it was.
            emit(LoadingResult(cachedCallForwardings))
            val callForwardings = withContext(networkScope.coroutineContext) {
                callForwardingDataSource.getCallForwardings(macAddressTelbeVia)
            }
            // The cache is replaced with the fetched list only after a fetch that succeeds.
            withContext(databaseScope.coroutineContext) {
                callForwardingDao.replaceCallForwardings(macAddressTelbeVia, callForwardings)
            }
            emit(SuccessResult(callForwardings))
        } catch (exception: Exception) {
            emit(ErrorResult(exception))
        }
    }

    /**
     * Reads only the local cache, with no network call and no DomainResult wrapping; the return
     * type comes from the DAO.
     */
    override suspend fun getTam(macAddressTelbeVia: String, index: Int) = withContext(databaseScope.coroutineContext) {
        tamDao.getTam(macAddressTelbeVia, index)
    }

    override fun getTams(macAddressTelbeVia: String): Flow<DomainResult<List<Tam>>> = flow {
        emit(LoadingResult())
        try {
            val cachedTams = withContext(databaseScope.coroutineContext) {
                tamDao.getTams(macAddressTelbeVia)
            }
            emit(LoadingResult(cachedTams))
            val tams = withContext(networkScope.coroutineContext) {
                tamDataSource.getTams(macAddressTelbeVia)
            }
            withContext(databaseScope.coroutineContext) {
                tamDao.replaceTams(macAddressTelbeVia, tams)
            }
            emit(SuccessResult(tams))
        } catch (exception: Exception) {
            emit(ErrorResult(exception))
        }
    }

    override fun setCallForwardingEnabled(
        macAddressTelbeVia: String,
        callForwarding: CallForwarding,
        enable: Boolean
    ): Flow<DomainResult<CallForwarding>> = flow {
        emit(LoadingResult())
        try {
            withContext(networkScope.coroutineContext) {
                callForwardingDataSource.setCallForwardingEnabled(
                    macAddressTelbeVia,
                    callForwarding.id,
                    enable
                )
            }
            callForwarding.apply {
                // The enable flag is stored as an integer state, so true becomes 1 and false
                // becomes 0.
                state = if (enable) 1 else 0
            }
            withContext(databaseScope.coroutineContext) {
                callForwardingDao.updateCallForwarding(callForwarding)
            }
            emit(SuccessResult(callForwarding))
        } catch (exception: Exception) {
            emit(ErrorResult(exception))
        }
    }

    /**
     * Reads only the local database. The flow goes straight from loading to success, with no
     * cached loading step.
     */
    override fun getPhoneNumbers(macAddressTelbeVia: String, vararg numbers: String): Flow<DomainResult<List<PhoneNumber>>> = flow {
        emit(LoadingResult())
        try {
            val phoneNumbers = withContext(databaseScope.coroutineContext) {
                // Duplicate numbers are dropped before the query, keeping first-seen order. For
                // example, "a", "b", "a" becomes "a", "b".
                phoneNumberDao.getPhoneNumbers(macAddressTelbeVia, *numbers.distinct().toTypedArray())
            }
            emit(SuccessResult(phoneNumbers))
        } catch (exception: Exception) {
            emit(ErrorResult(exception))
        }
    }

}
