/*
 * Shows the user's saved cards fetched from the server, lets them delete a card, add one through
 * AddPaymentActivity, and, when opened with a "from" extra other than "list", pick a card to
 * return to the caller. onCreate reads the extra, then builds the toolbar, views, adapter and
 * listeners, and fetches the cards if online. The list arlCard is shared with CardListAdapter, so
 * each fetch, deletion or removal edits it in place and then notifies the adapter. setNoData
 * switches between the list and the empty panel after fetches and deletions.
 */
package com.torsavik.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennonex.commonclassutil.ToastUtil
import com.google.gson.Gson
import com.torsavik.R
import com.torsavik.adapter.CardListAdapter
import com.torsavik.interfaces.ApiCardResponseInterface
import com.torsavik.interfaces.ApiResponseInterface
import com.torsavik.interfaces.OnRecyclerItemClick
import com.torsavik.model.ApiResponse
import com.torsavik.model.CardApiResponse
import com.torsavik.model.CardModel
import com.torsavik.retrofit.ApiUtil
import com.torsavik.util.CommonUtil
import com.torsavik.util.DialogUtil
import com.torsavik.util.PreferencesManager

import retrofit2.Response

class CardListActivity : BaseActivity(R.layout.activity_card_list) {

    private var adapter: CardListAdapter? = null
    val mContext: CardListActivity = this
    /**
     * This is the same list instance handed to the adapter, so every change here must be followed
     * by an adapter notify call.
     */
    private val arlCard = ArrayList<CardModel>()
    /**
     * "list" is the default; any other value makes a row tap return the card, and "payment" also
     * makes this screen close after a card is added.
     */
    private var mFrom = "list"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setAdapter, because the adapter is constructed with whatever mFrom holds
        // at that moment.
        mGetIntent()
        setToolbar()
        initView()
        setAdapter()
        setListeners()
        // When offline, no fetch happens and setNoData is never called, so neither the cards nor
        // the empty panel hidden by initView appear.
        if (CommonUtil.isOnline(mContext)) {
            callGetCardApi()
        } else {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    private fun mGetIntent() {

        // mFrom is replaced only when a non-null "from" string is present; otherwise it stays
        // "list".
        if (intent != null && intent!!.extras != null) {
            if (intent!!.extras!!.getString("from") != null) {
                mFrom = intent!!.extras!!.getString("from")!!
            }
        }
    }


    override fun setToolbar() {
        findViewById<TextView>(R.id.tv_toolbar_title).setText(getString(R.string.credit_cards))

    }

    override fun onResume() {
        super.onResume()
        // Only warns; returning online here does not trigger a fetch.
        if (!CommonUtil.isOnline(mContext)) {
            ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
        }
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE
        findViewById<TextView>(R.id.tv_no_data).text = getString(R.string.no_card)

    }

    private fun setAdapter() {
        adapter = CardListAdapter(
            mContext,
            arlCard,
            object : OnRecyclerItemClick {
                // The position given here is used directly as an index into arlCard when deleting.
                override fun onClick(position: Int) {
                    if (CommonUtil.isOnline(mContext)) {
                        callDeleteCardApi(position)
                    } else {
                        ToastUtil.showLongToast(mContext, getString(R.string.no_internet))
                    }
                }
            },mFrom
        )
        // When opened for selection, the chosen card is returned to the caller
        adapter!!.setOnItemClick {
            // In selection mode the tapped position is stored under "cardpos" and the card goes
            // back as JSON in the "data" extra; tapping the third row stores 2.
            if(mFrom!="list") {
                PreferencesManager.saveIntPreferences(mContext, "cardpos", it)
                if (intent != null) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("data", Gson().toJson(arlCard[it]))
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_card).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_card).adapter = adapter
    }

    override fun setListeners() {
        findViewById<Button>(R.id.btn_add).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_add -> {
                val intent = Intent(mContext, AddPaymentActivity::class.java)
                // The outcome is handled by startForResult below.
                startForResult.launch(intent)
            }
        }
    }

    private fun callGetCardApi() {
        // The loading dialog is hidden in both callbacks, so it is dismissed whether the call
        // succeeds or fails.
        val dialog: Dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callGetSavedCardApi(mContext, object : ApiCardResponseInterface {
            override fun onResponse(response: Response<CardApiResponse>) {
                DialogUtil.hideDialogLoading(dialog)
                // Any response code other than 200 just closes the dialog and leaves the list as
                // it was, without a message.
                if (response.code() == 200) {
                    setData(response.body())
                }
            }

            override fun onFailure() {
                DialogUtil.hideDialogLoading(dialog)
                ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
            }
        })

    }

    private fun callDeleteCardApi(pos: Int) {
        val dialog: Dialog = DialogUtil.showDialogLoading(mContext)
        ApiUtil.callDeleteCardApi(
            mContext,
            arlCard[pos].id,
            object : ApiResponseInterface {
                override fun onResponse(response: Response<ApiResponse>) {
                    DialogUtil.hideDialogLoading(dialog)
                    if (response.code() == 200) {
                        // The row is removed only when status is true, but the empty-panel check
                        // runs for every 200 reply.
                        if (response.body()?.status == true) {
                            removeAt(pos)
                        }
                        setNoData()
                    }
                }

                override fun onFailure() {
                    DialogUtil.hideDialogLoading(dialog)
                    ToastUtil.showLongToast(mContext, getString(R.string.something_went_wrong))
                }
            })
    }

    fun removeAt(position: Int) {
        arlCard.removeAt(position)
        adapter?.notifyItemRemoved(position)
        // Rows from the removed index onward are rebound so they pick up their new positions; with
        // 5 cards, removing index 1 leaves 4 and rebinds from 1 with a count of 4.
        adapter?.notifyItemRangeChanged(position, arlCard.size)
    }

    private fun setData(body: CardApiResponse?) {
        // Clearing first makes a re-fetch replace the list instead of appending to it.
        arlCard.clear()
        findViewById<Button>(R.id.btn_add).text = getString(R.string.add_new)

        // If the body or its data is null, the list stays empty and setNoData shows the empty
        // panel.
        body?.data.let {
            if (it != null) arlCard.addAll(it)
        }

        setNoData()
        adapter?.notifyDataSetChanged()
    }

    private fun setNoData() {
        if (arlCard.isEmpty()) {
            findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_card).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cl_no_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_card).visibility = View.VISIBLE
        }
    }

    /**
     * The launcher is registered while the activity is being constructed, before onCreate, which
     * the Activity Result API requires.
     */
    private val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // After a card is added from the payment flow, this screen also closes with RESULT_OK,
            // carrying no card data; as a list it shows the new card.
            if(mFrom=="payment") {
                setResult(Activity.RESULT_OK)
                onBackPressed()
            } else callGetCardApi()
        }
    }

}
