package com.sollezo.core.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sollezo.core.datasources.SignInRequest
import com.sollezo.core.datasources.SollezoDataSource
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.models.ResponseHandler
import com.sollezo.core.models.SollezoOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AccountViewModel(
    private val dataSource: SollezoDataSource,
    private val database: SollezoCoreDatabase,
    private val teamId: Int
) : ViewModel() {

    /**
     * Backed by the database, so every instance of this model sees a sign-in or sign-out.
     */
    val user: LiveData<BMUser?> = database.bmUserDao().observeUser()

    private val _balances = MutableLiveData<List<BMTeamBalance>>()
    val balances: LiveData<List<BMTeamBalance>> = _balances

    private val _orders = MutableLiveData<List<SollezoOrder>>()
    val orders: LiveData<List<SollezoOrder>> = _orders

    /**
     * Signs in at the server and stores the user. [onResponse] gets the user, or the server's
     * error message.
     */
    fun signIn(email: String, password: String, onResponse: (ResponseHandler<BMUser>) -> Unit) {
        viewModelScope.launch {
            try {
                val user = dataSource.signIn(SignInRequest(email, password))
                withContext(Dispatchers.IO) { database.bmUserDao().insert(user) }
                onResponse(ResponseHandler(user))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, errorMessage(e)))
            }
        }
    }

    fun signOut() {
        viewModelScope.launch(Dispatchers.IO) {
            database.bmUserDao().clear()
        }
    }

    /**
     * Loads the signed-in user's team balances; [onComplete] runs whether it worked or not.
     */
    fun getUserBalances(onComplete: () -> Unit) {
        viewModelScope.launch {
            try {
                val user = withContext(Dispatchers.IO) { database.bmUserDao().getUser() }
                user?.publicKey?.let { publicKey ->
                    _balances.value = dataSource.getBalances(publicKey)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            onComplete()
        }
    }

    /**
     * Loads the signed-in user's orders for this team.
     */
    fun getUserOrders() {
        viewModelScope.launch {
            try {
                val user = withContext(Dispatchers.IO) { database.bmUserDao().getUser() }
                user?.publicKey?.let { publicKey ->
                    _orders.value = dataSource.getOrders(publicKey, teamId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The server's {"error": "..."} message when the error body has one, else the exception's.
     */
    private fun errorMessage(e: Exception): String? {
        if (e is HttpException) {
            try {
                val body = e.response()?.errorBody()?.string()
                Gson().fromJson(body, ErrorBody::class.java)?.error?.let { return it }
            } catch (parseError: Exception) {
                parseError.printStackTrace()
            }
        }
        return e.localizedMessage
    }

    private class ErrorBody(val error: String? = null)
}
