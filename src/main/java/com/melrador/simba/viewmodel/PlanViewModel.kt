/*
 * Fetches plan, DNA, delivery-officer and related-item lists from aladdinStore and publishes each
 * result through a LiveData field for the UI to observe. Each loader wraps one endpoint call in
 * the http builder, passing the view model itself. It then registers an onSuccess callback that
 * posts to a LiveData, and most loaders also register onFailed to post to an error LiveData.
 * Several loaders share one output field, so observers see whichever response arrives last and
 * cannot tell which call produced it. Because postValue is used, rapid successive posts may be
 * collapsed into only the latest value.
 */
package com.melrador.simba.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.domain.AllPlanRequest
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.DeliveryRequest
import com.melrador.simba.api.domain.DnaColorSeries
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.PlanDNARequest
import com.melrador.simba.api.domain.PlanDNAResponse
import com.melrador.simba.api.domain.PlanDeliveryOfficerResponse
import com.melrador.simba.api.domain.PlanImageListResponse
import com.melrador.simba.api.domain.PlanListResponse
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.api.domain.SolutionRequest
import com.melrador.simba.http.http

class PlanViewModel : BaseViewModel(){

    //专属方案列表
    val allPlan = MutableLiveData<BaseResponse<ArrayList<PlanListResponse>>>()

    //同版改方案
    val versionPlan = MutableLiveData<BaseResponse<ArrayList<PlanListResponse>>>()

    //方案详情
    val planList = MutableLiveData<BaseResponse<ArrayList<PlanImageListResponse>>?>()

    /**
     * Receives failures from both getPlanList and getPlanDNAList(id), each wrapped in an
     * Exception.
     */
    val listError = MutableLiveData<Any>()

    //管家列表
    val deliveryList = MutableLiveData<PlanDeliveryOfficerResponse?>()

    /**
     * Typed Any because the raw onFailed value is posted without wrapping, as are the other error
     * fields below.
     */
    val deliveryListError = MutableLiveData<Any>()

    //全部方案列表
    val allPlanList = MutableLiveData<ArrayList<SolutionInfo>?>()

    //颜色色系列表
    val colorSeriesList = MutableLiveData<ArrayList<DnaColorSeries>?>()

    //dna关联列表
    val relationList = MutableLiveData<ArrayList<SolutionInfo>?>()

    /**
     * Shared by getRelationDnaList and getRelationSoulutionList.
     */
    val relationListError = MutableLiveData<Any>()

    val allPlanListError = MutableLiveData<Any>()

    //DNA方案列表
    val planDNAList = MutableLiveData<PlanDNAResponse?>()
    val planDNAListError = MutableLiveData<Any>()

    //专属方案列表
    @SuppressLint("CheckResult")
    fun loadExclusivePlan(orderRequest: OrderRequest){
        http<ArrayList<PlanListResponse>>(this) {
            setApi(aladdinStore.getUserAllPlan(orderRequest))
            onSuccess {
                // Posts the whole BaseResponse rather than its data, and loadSameLayoutPlan writes
                // to this same field, so the two calls overwrite each other.
                allPlan.postValue(it)
            }
            onFailed {
                // The failure is wrapped in an Exception and posted to e, which all three plan
                // loaders share.
                e.postValue(Exception(it))
            }
        }
    }

    //同版改方案
    @SuppressLint("CheckResult")
    fun loadVersionPlan(orderRequest: OrderRequest){
        http<ArrayList<PlanListResponse>>(this) {
            setApi(aladdinStore.getUserVersionPlan(orderRequest))
            onSuccess {
                versionPlan.postValue(it)
            }
            onFailed {
                e.postValue(Exception(it))
            }
        }
    }

    //同版型方案
    @SuppressLint("CheckResult")
    fun loadSameLayoutPlan(orderRequest: OrderRequest){
        http<ArrayList<PlanListResponse>>(this) {
            setApi(aladdinStore.querySameLayoutSolution(orderRequest))
            onSuccess {
                // Reuses allPlan, so its observers cannot tell this response from the one posted
                // by loadExclusivePlan.
                allPlan.postValue(it)
            }
            onFailed {
                e.postValue(Exception(it))
            }
        }
    }
    //方案商品列表
    @SuppressLint("CheckResult")
    fun getPlanList(id: String?,solutionVersionId:String? = null) {
        http<ArrayList<PlanImageListResponse>>(this) {
            // The id fills the first SolutionRequest slot here, and solutionVersionId is null when
            // the caller omits it.
            setApi(aladdinStore.getPlanImageList(SolutionRequest(id, null, solutionVersionId)))
            onSuccess {
                planList.postValue(it)
            }
            onFailed {
                listError.postValue(Exception(it))
            }
        }
    }

    //方案商品列表
    @SuppressLint("CheckResult")
    fun getPlanDNAList(id: String?) {
        http<ArrayList<PlanImageListResponse>>(this) {
            // Uses the same output fields as getPlanList, but the id goes in the second
            // SolutionRequest slot with the first left null.
            setApi(aladdinStore.getPlanDNAImageList(SolutionRequest(null, id)))
            onSuccess {
                planList.postValue(it)
            }
            onFailed {
                listError.postValue(Exception(it))
            }
        }
    }

    //管家列表
    @SuppressLint("CheckResult")
    fun getDeliveryOfficerList(text: String?, pn: Int) {
        http<PlanDeliveryOfficerResponse>(this) {
            setApi(aladdinStore.getDeliveryOfficerList(DeliveryRequest(text, pn)))
            onSuccess {
                // Unwraps data from the response, and it may be null, so deliveryList can receive
                // null.
                deliveryList.postValue(it?.data)
            }
            onFailed {
                deliveryListError.postValue(it)
            }
        }
    }

    //DNA方案列表
    @SuppressLint("CheckResult")
    fun getPlanDNAList(customerId: String, dnaName: String?, pn: Int, style: Int, color: String, area: Int, price: Int, total: Int) {
        http<PlanDNAResponse>(this) {
            // The total parameter travels as totalAmount in the request.
            setApi(aladdinStore.getPlanDNAList(PlanDNARequest(dnaName,customerId,pn,area = area, price = price, style = style, color = color, totalAmount = total)))
            onSuccess {
                planDNAList.postValue(it?.data)
            }
            onFailed {
                planDNAListError.postValue(it)
            }
        }
    }

    fun getAllPlanList(dnaName: String?, pn: Int, price: Int, style: Int, room: Int, size: Int) {
        http<ArrayList<SolutionInfo>>(this) {
            // size is passed positionally as the first AllPlanRequest argument, ahead of dnaName
            // and pn, while price, style and room are passed by name.
            setApi(aladdinStore.getALlPlanList(AllPlanRequest(size, dnaName, pn, price = price, style = style, room = room)))
            onSuccess {
                allPlanList.postValue(it?.data)
            }
            onFailed {
                allPlanListError.postValue(it)
            }
        }
    }

    //色系列表
    @SuppressLint("CheckResult")
    fun getColorSeriesList_2() {
        http<ArrayList<DnaColorSeries>>(this) {
            // Only a success handler is registered, so a failed call leaves colorSeriesList
            // unchanged and posts no error.
            setApi(aladdinStore.queryColorSeriesList())
            onSuccess {
                colorSeriesList.postValue(it?.data)
            }
        }
    }

    //dna关联列表
    @SuppressLint("CheckResult")
    fun getRelationDnaList(orderNum: String) {
        http<ArrayList<SolutionInfo>>(this){
            // Builds the OrderRequest from orderNum alone, passed by name.
            setApi(aladdinStore.queryRelatedDNA(OrderRequest(orderNum = orderNum)))
            onSuccess {
                relationList.postValue(it?.data)
            }
            onFailed {
                relationListError.postValue(it)
            }
        }
    }

    //方案关联列表
    @SuppressLint("CheckResult")
    fun getRelationSoulutionList(orderNum: String) {
        http<ArrayList<SolutionInfo>>(this){
            setApi(aladdinStore.queryRelatedSolution(OrderRequest(orderNum = orderNum)))
            onSuccess {
                // Writes to the same relationList and relationListError as getRelationDnaList, so
                // the later of the two responses wins.
                relationList.postValue(it?.data)
            }
            onFailed {
                relationListError.postValue(it)
            }
        }
    }
}
