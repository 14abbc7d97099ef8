/*
 * Maps the simple class names of activity and fragment screens to enum constants, each holding
 * that class name and a page label written in Chinese. Each constant stores its screen's simple
 * name in className. The companion's getPageName does the reverse lookup, from a name string back
 * to the constant, so a caller that has only a class name can read pageName from the result. The
 * constant list and the when branches are two parallel tables: every constant except UnKnow has a
 * branch keyed on the same simpleName it stores, so getPageName(c.className) returns c for every
 * constant c, including UnKnow through the else branch.
 */
package com.melrador.simba.tracker

import com.melrador.im.activity.ChatActivity
import com.melrador.im.activity.SearchActivity
import com.melrador.im.fragment.RecentContactList
import com.melrador.simba.activity.ApartmentSendActivity
import com.melrador.simba.activity.BacklogDetailActivity
import com.melrador.simba.activity.ContactDetailActivity
import com.melrador.simba.activity.ContactSetNickActivity
import com.melrador.simba.activity.ContractSendActivity
import com.melrador.simba.activity.EarnestMoneyReviewActivity
import com.melrador.simba.activity.FamilyBindActivity
import com.melrador.simba.activity.FilePickerActivity
import com.melrador.simba.activity.LoginActivity
import com.melrador.simba.activity.MainActivity
import com.melrador.simba.activity.RecommendAnswerListActivity
import com.melrador.simba.activity.RecordInfoActivity
import com.melrador.simba.activity.SelectDesignActivity
import com.melrador.simba.activity.SettingActivity
import com.melrador.simba.fragment.BacklogFragment
import com.melrador.simba.fragment.ContactListUserFragment
import com.melrador.simba.fragment.ContractSendFragment
import com.melrador.simba.fragment.CustomerContactFragment
import com.melrador.simba.fragment.MessageInputTypesFragment
import com.melrador.simba.fragment.OrderDetailFragment
import com.melrador.simba.fragment.PanelVoiceFragment
import com.melrador.simba.fragment.PanelVoiceRecord
import com.melrador.simba.fragment.ProjectListFragment
import com.melrador.simba.fragment.RecordInfoFragment
import com.melrador.simba.fragment.RecordListFrg
import com.melrador.simba.fragment.SearchListFrg
import com.melrador.simba.fragment.SearchXiaoAiFragment
import com.melrador.simba.fragment.SelfFragment
import com.melrador.simba.fragment.UserOrderListFrg
import com.melrador.simba.fragment.calculator.CalculatorEquityFragment
import com.melrador.simba.fragment.calculator.CalculatorLoanFragment
import com.melrador.simba.fragment.plan.AllPlanListFrg
import com.melrador.simba.fragment.plan.DnaListFrg
import com.melrador.simba.fragment.plan.PlanAllFrg
import com.melrador.simba.fragment.plan.PlanDNAFrg
import com.melrador.simba.fragment.plan.PlanDeliveryOfficerFrg
import com.melrador.simba.fragment.plan.PlanSameFrg
import com.melrador.simba.fragment.plan.PlanSelfFrg
import com.melrador.simba.fragment.plan.PlanVersionFrg
import com.melrador.simba.fragment.recommend.RecommendWordFragment
import com.melrador.simba.fragment.recommend.RecommendWordHeaderFrg
import com.melrador.simba.fragment.recommend.RecommendWordSearchListFrg
import com.melrador.simba.fragment.recommend.RecommendWordTagFrg
import com.melrador.simba.fragment.recommend.SearchRecommendAnswerFragment

/**
 * 页面类名与页面名称的映射关系
 */
enum class ActivityNameEnum(val className: String?, val pageName: String) {

    /**
     * Fallback for any name that matches no branch in getPageName; its className is null, and a
     * null argument reaches it only through the else branch, not by matching this field.
     */
    UnKnow(null, "未知页面"),
    /**
     * className comes from KClass.simpleName, which carries no package, so two screens with the
     * same simple name in different packages could not be told apart by this mapping.
     */
    Login(LoginActivity::class.simpleName, "登录"),
    Main(MainActivity::class.simpleName, "首页"),
    Chat(ChatActivity::class.simpleName, "客户聊天会话页"),
    ApartmentSend(ApartmentSendActivity::class.simpleName, "户型图图片页"),
    BacklogDetail(BacklogDetailActivity::class.simpleName, "客户待办会话页"),
    ContactDetail(ContactDetailActivity::class.simpleName, "客户详情页"),
    ContactSetNick(ContactSetNickActivity::class.simpleName, "修改备注页"),
    EarnestMoneyReview(EarnestMoneyReviewActivity::class.simpleName, "定金函图片页"),
    RecommendAnswerList(RecommendAnswerListActivity::class.simpleName, "建议答案列表页"),
    RecordInfo(RecordInfoActivity::class.simpleName, "填写记录页"),
    SelectDesign(SelectDesignActivity::class.simpleName, "选择设计师列表页"),
    /**
     * Setting and Self share the same pageName, so a label read from pageName alone does not
     * identify a single screen; the constant or its className does.
     */
    Setting(SettingActivity::class.simpleName, "我"),
    ContractSend(ContractSendActivity::class.simpleName, "电子合同列表页面"),
    FamilyBind(FamilyBindActivity::class.simpleName, "绑定家属-选择家属身份页"),
    Search(SearchActivity::class.simpleName, "消息搜索页面"),
    /**
     * RecommendWordHeader, RecommendWordTag, SearchRecommendAnswer and RecommendWordFrg use this
     * same label too, so all five screens report one page name.
     */
    RecommendWordSearchList(RecommendWordSearchListFrg::class.simpleName, "快捷入口-话术库页面"),
    RecentContact(RecentContactList::class.simpleName, "浏览消息列表页"),
    Backlog(BacklogFragment::class.simpleName, "待办消息列表页"),
    ContactListUser(ContactListUserFragment::class.simpleName, "客户跟进结果页"),
    CustomerContact(CustomerContactFragment::class.simpleName, "通讯录"),
    MessageInputTypes(MessageInputTypesFragment::class.simpleName, "调起发送内容页"),
    OrderDetail(OrderDetailFragment::class.simpleName, "订单详情页"),
    ProjectList(ProjectListFragment::class.simpleName, "项目列表页"),
    RecordList(RecordListFrg::class.simpleName, "客户记录情况页"),
    SearchList(SearchListFrg::class.simpleName, "绑定家属-客户结果列表页"),
    SearchXiaoAi(SearchXiaoAiFragment::class.simpleName, "分配客户-小艾结果页"),
    Self(SelfFragment::class.simpleName, "我"),
    UserOrderList(UserOrderListFrg::class.simpleName, "订单资料列表页"),
    /**
     * CalculatorEquity and CalculatorLoan share one label; likewise ContractSend and
     * ContractSendFrg, PanelVoiceRecordPage and PanelVoice, and RecordList and RecordInfoFrg.
     */
    CalculatorEquity(CalculatorEquityFragment::class.simpleName, "款项计算器页面"),
    CalculatorLoan(CalculatorLoanFragment::class.simpleName, "款项计算器页面"),
    /**
     * All eight plan fragments from here through PlanVersion share one label.
     */
    AllPlanList(AllPlanListFrg::class.simpleName, "方案相关页面"),
    DnaList(DnaListFrg::class.simpleName, "方案相关页面"),
    PlanAll(PlanAllFrg::class.simpleName, "方案相关页面"),
    PlanDeliveryOfficer(PlanDeliveryOfficerFrg::class.simpleName, "方案相关页面"),
    PlanDNA(PlanDNAFrg::class.simpleName, "方案相关页面"),
    PlanSame(PlanSameFrg::class.simpleName, "方案相关页面"),
    PlanSelf(PlanSelfFrg::class.simpleName, "方案相关页面"),
    PlanVersion(PlanVersionFrg::class.simpleName, "方案相关页面"),
    RecommendWordHeader(RecommendWordHeaderFrg::class.simpleName, "快捷入口-话术库页面"),
    RecommendWordTag(RecommendWordTagFrg::class.simpleName, "快捷入口-话术库页面"),
    SearchRecommendAnswer(SearchRecommendAnswerFragment::class.simpleName, "快捷入口-话术库页面"),
    RecommendWordFrg(RecommendWordFragment::class.simpleName, "快捷入口-话术库页面"),
    FilePicker(FilePickerActivity::class.simpleName, "选择文件类型页"),
    ContractSendFrg(ContractSendFragment::class.simpleName, "电子合同列表页面"),
    PanelVoiceRecordPage(PanelVoiceRecord::class.simpleName, "录入语音界面"),
    PanelVoice(PanelVoiceFragment::class.simpleName, "录入语音界面"),
    /**
     * A new screen needs both a constant here and a matching branch in getPageName; without the
     * branch, the lookup returns UnKnow for that screen's name.
     */
    RecordInfoFrg(RecordInfoFragment::class.simpleName, "客户记录情况页");

    /**
     * The lookup lives in the companion so it can be called as ActivityNameEnum.getPageName(name)
     * without an instance.
     */
    companion object {
        /**
         * 使用className获取对应的中文页面名称
         */
        fun getPageName(className: String?): ActivityNameEnum {
            // Returns the enum constant rather than the label string, and callers read pageName
            // from it. For example, getPageName("PlanSameFrg") yields PlanSame, whose pageName is
            // the shared plan label, while getPageName("Foo") or getPageName(null) yields UnKnow.
            return when (className) {
                // Branches are tested from top to bottom with string equality, and the first match
                // wins. Every key here is a distinct class's simple name, so branch order does not
                // change any result.
                LoginActivity::class.simpleName -> Login
                MainActivity::class.simpleName -> Main
                ChatActivity::class.simpleName -> Chat
                ApartmentSendActivity::class.simpleName -> ApartmentSend
                BacklogDetailActivity::class.simpleName -> BacklogDetail
                ContactDetailActivity::class.simpleName -> ContactDetail
                ContactSetNickActivity::class.simpleName -> ContactSetNick
                EarnestMoneyReviewActivity::class.simpleName -> EarnestMoneyReview
                RecommendAnswerListActivity::class.simpleName -> RecommendAnswerList
                RecordInfoActivity::class.simpleName -> RecordInfo
                SelectDesignActivity::class.simpleName -> SelectDesign
                SettingActivity::class.simpleName -> Setting
                RecentContactList::class.simpleName -> RecentContact
                BacklogFragment::class.simpleName -> Backlog
                ContactListUserFragment::class.simpleName -> ContactListUser
                CustomerContactFragment::class.simpleName -> CustomerContact
                MessageInputTypesFragment::class.simpleName -> MessageInputTypes
                OrderDetailFragment::class.simpleName -> OrderDetail
                ProjectListFragment::class.simpleName -> ProjectList
                RecordListFrg::class.simpleName -> RecordList
                SearchListFrg::class.simpleName -> SearchList
                SearchXiaoAiFragment::class.simpleName -> SearchXiaoAi
                SelfFragment::class.simpleName -> Self
                UserOrderListFrg::class.simpleName -> UserOrderList
                CalculatorEquityFragment::class.simpleName -> CalculatorEquity
                CalculatorLoanFragment::class.simpleName -> CalculatorLoan
                AllPlanListFrg::class.simpleName -> AllPlanList
                DnaListFrg::class.simpleName -> DnaList
                PlanAllFrg::class.simpleName -> PlanAll
                PlanDeliveryOfficerFrg::class.simpleName -> PlanDeliveryOfficer
                PlanDNAFrg::class.simpleName -> PlanDNA
                PlanSameFrg::class.simpleName -> PlanSame
                PlanSelfFrg::class.simpleName -> PlanSelf
                PlanVersionFrg::class.simpleName -> PlanVersion
                RecommendWordHeaderFrg::class.simpleName -> RecommendWordHeader
                RecommendWordTagFrg::class.simpleName -> RecommendWordTag
                SearchRecommendAnswerFragment::class.simpleName -> SearchRecommendAnswer
                RecommendWordFragment::class.simpleName -> RecommendWordFrg
                FilePickerActivity::class.simpleName -> FilePicker
                ContractSendFragment::class.simpleName -> ContractSendFrg
                // These last few branches are not in the order of the constant list, which is
                // harmless while the keys stay distinct.
                ContractSendActivity::class.simpleName -> ContractSend
                FamilyBindActivity::class.simpleName -> FamilyBind
                PanelVoiceFragment::class.simpleName -> PanelVoice
                SearchActivity::class.simpleName -> Search
                PanelVoiceRecord::class.simpleName -> PanelVoiceRecordPage
                RecommendWordSearchListFrg::class.simpleName -> RecommendWordSearchList
                // A null argument never equals any key, because simpleName is non-null for these
                // named classes, so null falls through to the else branch.
                RecordInfoFragment::class.simpleName -> RecordInfoFrg
                else -> UnKnow
            }
        }
    }
}
