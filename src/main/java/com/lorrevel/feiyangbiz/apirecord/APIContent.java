/*
 * Holds the client's server addresses as fixed strings. Two methods return a base address ending
 * in a slash, two return complete addresses, and the rest return a path with no leading slash that
 * is meant to follow a base. Every method is static, takes no arguments and returns a string
 * literal. So the class keeps no state, needs no instance and sets no order of calls. Putting a
 * base in front of a path, as with the base plus "user/info", leaves exactly one slash between
 * host and path.
 */
package com.lorrevel.feiyangbiz.apirecord;

/**
 * Declares no fields and no constructor, so the default public constructor exists, but every
 * member is static and nothing here reads or writes instance state.
 */
public class APIContent {

    public static String getHeadLocal(){
       return "https://www.store-backend.example/";
    }

    /**
     * Returns a string identical to getHeadLocal, so both bases currently lead to the same host.
     * Because they are two methods, one can be changed without touching callers of the other.
     */
    public static String getHeadLocalBill(){
        return "https://www.store-backend.example/";
    }


    /**
     * From here on, unless a comment says otherwise, each value is a relative path with no scheme,
     * host or leading slash. It only becomes a full address once one of the two bases is put in
     * front of it.
     */
    public static String getUserInfo() {
        return "user/info";
    }

    public static String getUpdateApp() {
        return "storeApp/version";
    }

    /**
     * Password login sits under the store segment, while the message-code login and the
     * code-sending path that follow sit under user, so the login paths do not share a prefix.
     */
    public static String getUserLogin() {
        return "store/loginForApp";
    }

    public static String getUserLoginCode() {
        return "user/msgCodeLoginForApp";
    }

    public static String getLoginCode() {
        return "user/sendLoginMsgCode";
    }

    /**
     * Sends its code from the store segment, while getLoginCode above uses the user segment, so
     * the two code paths are separate addresses and cannot stand in for each other.
     */
    public static String getStoreApplyCode() {
        return "store/applyStoreMsgCode";
    }

    public static String getStoreList() {
        return "store/getStoreListForApp";
    }

    /**
     * Order listing and order detail both live under order/, as do the two delivery paths below.
     * The zero-buy and crowdfunding variants use their own first segments instead.
     */
    public static String getOrdersShow() {
        return "order/getStoreOrders";
    }

    public static String getOrderInfo() {
        return "order/getOrderDetail";
    }

    public static String getNewIssue() {
        return "storeMarketing/getQuestion";
    }

    /**
     * Differs from getGoodsToSend only by the ForQrCode suffix, so the two resolve to separate
     * server paths. getZeroGoodsSend and getZeroGoodsToSend below pair up the same way, with
     * ByQrCode as the suffix.
     */
    public static String getGoodsSend() {
        return "order/deliverGoodsForQrCode";
    }

    public static String getGoodsToSend() {
        return "order/deliverGoods";
    }

    public static String getZeroGoodsToSend() {
        return "zerobuyorder/deliverGoods";
    }

    public static String getCrowdOrderSend() {
        return "crowdfunding/crowdfundingDeliverGoods";
    }

    public static String getZeroOrderInfo() {
        return "zerobuyorder/getZeroBuyByOrderNo";
    }

    public static String getZeroGoodsSend() {
        return "zerobuyorder/deliverGoodsByQrCode";
    }

    /**
     * The storeArtivity segment, also used by the event paths further down, is kept exactly as
     * written. URL paths are matched character for character, so any change in its spelling or
     * case would address a different path.
     */
    public static String getCheckEventTicket() {
        return "storeArtivity/checkStoreActivityTicket";
    }

    /**
     * The capital F in FinanceInfo is part of the path, and path matching is case-sensitive, so
     * lowercasing it would give a different address.
     */
    public static String getMoneyAndSend() {
        return "store/FinanceInfo";
    }

    public static String getZeroOrderShow() {
        return "zerobuyorder/getStoreZeroBuyOrders";
    }

    /**
     * The two bail payment paths differ only in their middle segment, which picks the payment
     * channel; both share storeBail as the first segment and app as the last.
     */
    public static String getStoreBailAli() {
        return "storeBail/alipay/app";
    }

    public static String getStoreBailWX() {
        return "storeBail/wxpay/app";
    }

    public static String getStoreBailAmount() {
        return "storeBail/getStoreBailMoney";
    }

    public static String getStoreBailRecord() {
        return "storeBail/getStoreBailList";
    }

    public static String getStoreMoneyInfo() {
        return "getStoreFinanceInfo";
    }

    public static String getStoreInfo() {
        return "store/getStoreInfo";
    }

    public static String getStoreExpress() {
        return "store/getPostTypeNew";
    }

    public static String getUpdateStoreInfo() {
        return "store/updateStoreInfo";
    }

    public static String getYueToCard() {
        return "saveStoreWithdrawals";
    }

    public static String getAllBankList() {
        return "getStoreBankCardList";
    }

    /**
     * Returns the path getAllBankList, which is not the value of the method named getAllBankList
     * above; that method returns getStoreBankCardList. Pick by method, not by the path string you
     * expect.
     */
    public static String getBankListShow() {
        return "getAllBankList";
    }

    public static String getToBindBank() {
        return "addBankCard";
    }

    public static String getBindCode() {
        return "sendAddBankCardMsgCode";
    }

    public static String getCancelBank() {
        return "cancleBankCard";
    }

    public static String getCashRecord() {
        return "getStoreWithdrawals";
    }

    public static String getStoreMoneyShow() {
        return "getStoreDepositList";
    }

    public static String getZeroReleaseList() {
        return "findStoreZeroBuyItemList";
    }

    public static String getUploadImgPoster() {
        return "uploadZeroBuyItem";
    }

    public static String getCommitZero() {
        return "addZeroBuyItem";
    }

    /**
     * Product paths mostly share the item segment. getProCate and getProExpandList just below have
     * no segment at all and resolve straight under the base root.
     */
    public static String getProInfo() {
        return "item/selectGoodsById";
    }

    public static String getProHtml() {
        return "item/getGoodsDetail";
    }

    public static String getProCate() {
        return "getItemCatByParentID";
    }

    public static String getProListShow() {
        return "item/getGoodsManager";
    }

    public static String getProExpandList() {
        return "getPromoterGoods";
    }

    public static String getStoreRefundOrder() {
        return "store/getOrderList";
    }

    public static String getDailyOrderMoney() {
        return "report/selectEveryDayByMonth";
    }

    public static String getDailyOrderCount() {
        return "report/selectEveryDayByCount";
    }

    /**
     * Returns the same string as getCustomerRemark further down, so both methods reach one path.
     * Editing one of them leaves the other on the old value.
     */
    public static String getCustomerInfo() {
        return "store/getStoreUserInfo";
    }

    public static String getCustomerOrder() {
        return "store/getStoreUserHistoeyOrders";
    }

    public static String getCustomerShow() {
        return "store/getUserList";
    }

    public static String getCustomerSearch() {
        return "store/getCostomerBySearch";
    }

    public static String getProZeroList() {
        return "store/findListByStore";
    }

    /**
     * Unlike the paths around it, this is a complete https address with its own host and path, so
     * it is not meant to follow a base. Putting a base in front would produce a string containing
     * two schemes.
     */
    public static String getShareUrlShow() {
        return "https://api.store-proxy.example/proxy/domain";
    }

    public static String getCloseZeroPro() {
        return "store/closeZerobuyById";
    }

    public static String getDelZeroPro() {
        return "store/deleteZerobuy";
    }

    public static String getProSoldOut() {
        return "item/undercarriageItem";
    }

    public static String getProSoldOn() {
        return "item/groundingItem";
    }

    public static String getCrowdClose() {
        return "crowdfunding/closeGoods";
    }

    public static String getCrowdOpen() {
        return "crowdfunding/openGoods";
    }

    public static String getProDel() {
        return "item/delItem";
    }

    /**
     * Has no segment prefix, like getProExpandList above, so both resolve straight under the base
     * root rather than under item/.
     */
    public static String getExpandProRelease() {
        return "createPromoterGoods";
    }

    public static String getUpLoadExpress() {
        return "store/updatePostTypeNew";
    }

    public static String getZeroProRelease() {
        return "store/createZerobuy";
    }

    public static String getProRelease() {
        return "item/addGoods";
    }

    public static String getCrowdRelease() {
        return "crowdfunding/createGoods";
    }

    public static String getCrowdEdit() {
        return "crowdfunding/editGoods";
    }

    public static String getCrowdProMore() {
        return "crowdfunding/getCrowdfundingDetail";
    }

    public static String getProEdit() {
        return "item/updateItem";
    }

    /**
     * The delete and add paths for extra product pictures share item/ and the ItemOtherPictures
     * stem, and differ only in the leading verb.
     */
    public static String getDelPictures() {
        return "item/deleteItemOtherPictures";
    }

    public static String getAddPictures() {
        return "item/uploadItemOtherPictures";
    }

    public static String getUpProHtml() {
        return "item/addGoodsDetail";
    }

    public static String getUpdateProHtml() {
        return "item/updateItemDetail";
    }

    public static String getProPosterShow() {
        return "item/uploadPictureToOSS";
    }

    public static String getCrowdPosterShow() {
        return "crowdfunding/uploadMainImgs";
    }

    public static String getCrowdPayBackShow() {
        return "crowdfunding/uploadSetmealImgs";
    }

    public static String getReleaseProPics() {
        return "item/uploadItemDetailToOSS";
    }

    public static String getCrowdProPics() {
        return "crowdfunding/uploadDetailImgs";
    }

    public static String getCrowdProList() {
        return "crowdfunding/findList";
    }

    /**
     * Reward paths use the separate crowdfundingSetmeal segment rather than crowdfunding, so they
     * share no prefix with the crowdfunding goods paths above.
     */
    public static String getCrowdPayBackList() {
        return "crowdfundingSetmeal/findList";
    }

    public static String getCrowdPaybackDetail() {
        return "crowdfundingSetmeal/getSetmealDetail";
    }

    public static String getCrowdPaybackUpdate() {
        return "crowdfundingSetmeal/updateSetmeal";
    }

    public static String getAddPaybackShow() {
        return "crowdfundingSetmeal/addSetmeal";
    }

    public static String getDelPayback() {
        return "crowdfundingSetmeal/deleteSetmeal";
    }

    /**
     * Shares its last segment, uploadPictureToOSS, with getProPosterShow but sits under store/
     * instead of item/, so the two reach different paths.
     */
    public static String getStoreHeader() {
        return "store/uploadPictureToOSS";
    }

    public static String getTodayMoneyRate() {
        return "store/selectDayACAmt";
    }

    public static String getTodayOrderRate() {
        return "store/selectDayAndCNum";
    }

    public static String getStoreMaterialShow() {
        return "item/getMyImageByGroupId";
    }

    public static String getStoreMaterialGroup() {
        return "item/getGroupList";
    }

    public static String getAddMGroup() {
        return "item/saveImageGroup";
    }

    public static String getImgDelShow() {
        return "item/delImage";
    }

    public static String getImgMoveShow() {
        return "item/changeImageGroup";
    }

    public static String getGroupDel() {
        return "item/delImageGroup";
    }

    /**
     * This and the following bill paths share the bill segment, and some nest a further level. For
     * example, bill/day/list extends bill/day by one segment, so the two are distinct paths.
     */
    public static String appBillDetails() {
        return "bill/depositForPcWeb";
    }

    public static String getBillWorker() {
        return "bill/workers";
    }

    public static String getBindClerk() {
        return "bill/worker/bind";
    }

    public static String getBillDayInfo() {
        return "bill/day";
    }

    public static String getBillDayList() {
        return "bill/day/list";
    }

    public static String getBillMonthList() {
        return "bill/month/list";
    }

    /**
     * bill/unbind has no worker segment, unlike bill/worker/bind above, so the bind and unbind
     * paths do not mirror each other.
     */
    public static String getUnbindClerk() {
        return "bill/unbind";
    }

    public static String getBindMaster() {
        return "bill/masters";
    }

    public static String getBindMasterToday() {
        return "bill/master/deposit";
    }

    public static String getUserInfoUpdate() {
        return "user/update";
    }

    public static String isGetMasterPush() {
        return "bill/update/push";
    }

    public static String getOrderToRefund() {
        return "order/orderRefund";
    }

    public static String getCrowdOrderShow() {
        return "crowdfunding/getCrowdfundingOrderList";
    }

    public static String getShareUrl() {
        return "http://www.share-site.example";
    }

    /**
     * Coupon paths all live under discountCoupon. The store-specific delete, close and open
     * variants below carry Store in their last segment, which sets them apart from closeCoupon and
     * openCoupon.
     */
    public static String getCouponRelease() {
        return "discountCoupon/addDiscountCoupon";
    }

    public static String getCouponListShow() {
        return "discountCoupon/showDiscoutCouponList";
    }

    public static String getAppCouponShow() {
        return "discountCoupon/showAdminDiscountList";
    }

    public static String getRecordAppCoupon() {
        return "discountCoupon/showApplyCoupon";
    }

    public static String getCloseCoupon() {
        return "discountCoupon/closeCoupon";
    }

    public static String getStoreCouponDelete() {
        return "discountCoupon/deleteStoreCoupon";
    }

    public static String getStoreCouponClose() {
        return "discountCoupon/closeStoreCoupon";
    }

    public static String getStoreCouponOpen() {
        return "discountCoupon/openStoreCoupon";
    }

    public static String getOpenCoupon() {
        return "discountCoupon/openCoupon";
    }

    public static String getAppCouponApply() {
        return "discountCoupon/storeApplyCoupon";
    }

    public static String getMassCoupon() {
        return "discountCoupon/massSendCoupon";
    }

    public static String getDelAppCoupon() {
        return "discountCoupon/deleteStoreApplyAdminCoupon";
    }

    /**
     * The refund request and the refund status check share the storeBail segment with the payment,
     * amount and record paths further up.
     */
    public static String getRefundStoreBail() {
        return "storeBail/refundStoreBailMoney";
    }

    public static String getStatusStoreRefundBail() {
        return "storeBail/checkRefundFlag";
    }

    public static String getAllCustomer() {
        return "store/getAllUserList";
    }

    public static String getStoreCustomerGroup() {
        return "store/getCostomerGroupList";
    }

    public static String getCustomerTag() {
        return "store/getCostomerLableList";
    }

    public static String getAddCustomerGroup() {
        return "store/createGroup";
    }

    public static String getAddCustomerSingle() {
        return "store/addStoreUser";
    }

    public static String getDelCustomerGroup() {
        return "store/deleteGroup";
    }

    public static String getRenameCustomerGroup() {
        return "store/updateGroup";
    }

    public static String getToMoveGroupList() {
        return "store/getCostomerMoveGroupList";
    }

    /**
     * Has no segment prefix and resolves directly under the base root, as does getMassArticles
     * below.
     */
    public static String getStoreHomeInfo() {
        return "getStoreAssetsInfo";
    }

    public static String getChildToMove() {
        return "store/moveCostomerGroup";
    }

    public static String getMsgTemplateShow() {
        return "store/getMsgTemplateM";
    }

    public static String getMsgTemplateInfo() {
        return "store/getMsgTemplateList";
    }

    public static String getToSendMsg() {
        return "store/sendMsg";
    }

    public static String getMassArticles() {
        return "massSendStoreArticle";
    }

    /**
     * The activation paths share storeActivation. The two payment paths nest one level deeper
     * under storeServiceCharge and differ only in their last segment.
     */
    public static String getToActivateMoney() {
        return "storeActivation/getStoreActivationMoneyNew";
    }

    public static String getStoreActivateWx() {
        return "storeActivation/storeServiceCharge/wxpay";
    }

    public static String getStoreActivateAlipay() {
        return "storeActivation/storeServiceCharge/alipay";
    }

    public static String getStatusStoreActivate() {
        return "storeActivation/getStoreActivationInfo";
    }

    /**
     * The message list, the read-state update and the unread-count query below all share one first
     * segment, so they move together if that segment changes here.
     */
    public static String getMyNews() {
        return "alipush/getUserPushMessage";
    }

    public static String getStoreCodeToActivate() {
        return "storeActivation/activateByAcode";
    }

    public static String getLookedMsg() {
        return "alipush/updateMessageReadStateById";
    }

    public static String getUnLookMsg() {
        return "alipush/getUserNotReadMessageCount";
    }

    public static String getStoreActivateRecord() {
        return "storeActivation/getStoreActivationList";
    }

    /**
     * Same string as getCustomerInfo, so reading a remark and reading customer info reach one
     * path, while getSaveCustomerRemark writes to a different one.
     */
    public static String getCustomerRemark() {
        return "store/getStoreUserInfo";
    }

    public static String getSaveCustomerRemark() {
        return "store/updateStoreUserInfo";
    }

    public static String getStoreToApply() {
        return "store/applyStoreNew";
    }

    public static String getCrowdVirtualPeople() {
        return "crowdfunding/createFictitiousOrder";
    }

    public static String getStoreActivateRule() {
        return "html/storeActivitionAgreement.html";
    }

    public static String getCounselorInfo() {
        return "storeApp/getAdviserInfo";
    }

    public static String getAskInfoShow() {
        return "storeMarketing/getStoreMarketinginfo";
    }

    public static String getAskInfoCommit() {
        return "storeMarketing/saveStoreMarketingInfo";
    }

    public static String getCommitNewIssue() {
        return "storeMarketing/saveQuestionAndAnswer";
    }

    public static String getMyIssueShow() {
        return "storeMarketing/getStoreQuestioninfo";
    }

    public static String getToReleaseArticle() {
        return "storeArticle/saveStoreArticle";
    }

    public static String getToUpdateArticle() {
        return "storeArticle/updateStoreArticle";
    }

    public static String getArticleInfo() {
        return "storeArticle/getStoreArticleDetail";
    }

    /**
     * The only item path here with three segments; the extra category level is part of the address
     * and must be kept.
     */
    public static String getStoreTypeId() {
        return "item/category/list";
    }

    public static String getPushArticleShow() {
        return "storeArticle/getStoreArticleList";
    }

    public static String getPushArticleStudyShow() {
        return "storeArticle/getStoreArticleListForStudy";
    }

    public static String getDelPushArticle() {
        return "storeArticle/deleteStoreArticle";
    }

    public static String getCanUseCode() {
        return "storeActivation/getStoreInvitecodeInfo";
    }

    public static String getPromoteInfo() {
        return "storeActivation/getStoreInviteTotal";
    }

    public static String getPromoteInfoList() {
        return "storeActivation/getMyInviteStoreList";
    }

    public static String getPromoteRankList() {
        return "storeActivation/getInviteStoreRankList";
    }

    public static String getPromoteMoneyDetails() {
        return "storeActivation/getStoreInviteIncomeList";
    }

    /**
     * Event paths from here through getEventAllPeopleList use the storeArtivity segment. The
     * exception is getUploadPosterImage, which has no segment and resolves under the base root.
     */
    public static String getEventRelease() {
        return "storeArtivity/publishStoreActivity";
    }

    public static String getEventReleasedList() {
        return "storeArtivity/findStoreActivityList";
    }

    public static String getUploadPosterImage() {
        return "uploadStoreActivityImageToOSS";
    }

    public static String getEventInfo() {
        return "storeArtivity/getStoreActivityInfo";
    }

    public static String getOpenEventBuy() {
        return "storeArtivity/openStoreActivity";
    }

    public static String getBindWxCode() {
        return "storeArtivity/updateStoreActivityWXQRCODE";
    }

    public static String getCloseEventBuy() {
        return "storeArtivity/closeStoreActivity";
    }

    public static String getEventNewEdit() {
        return "storeArtivity/updateStoreActivity";
    }

    public static String getTicketList() {
        return "storeArtivity/getStoreActivityTicket";
    }

    public static String getTicketDel() {
        return "storeArtivity/delStoreTicket";
    }

    public static String getEventHtml() {
        return "storeArtivity/getStoreActivityDetail";
    }

    public static String getSaveEventHtml() {
        return "storeArtivity/saveStoreActivity";
    }

    public static String getEventApplyInfo() {
        return "storeArtivity/getStoreActivityApplyInfo";
    }

    public static String getUpdateEventApplyInfo() {
        return "storeArtivity/saveStoreActivityApplyinfo";
    }

    public static String getEditTicketSave() {
        return "storeArtivity/saveStoreActivityTickets";
    }

    public static String getEventAllPeopleList() {
        return "storeArtivity/getActivityApplyUsers";
    }

    /**
     * The draw paths share the storeDraw segment, from picture upload through release, listings,
     * rank, check, winner and order info.
     */
    public static String getRafflePicsUpLoad() {
        return "storeDraw/uploadStoreDrawPicToOSS";
    }

    public static String getRaffleRelease() {
        return "storeDraw/saveStoreDrawInfo";
    }

    public static String getRaffleDetailsShow() {
        return "storeDraw/getMyStoreDrawInfo";
    }

    public static String getRaffleList() {
        return "storeDraw/getMyStoreDrawList";
    }

    public static String getRaffleApplyList() {
        return "storeDraw/getAllApplyUserList";
    }

    public static String getRaffleRank() {
        return "storeDraw/getStoreDrawRankList";
    }

    public static String getRaffleCheck() {
        return "storeDraw/checkStoreDrawOrder";
    }

    public static String getRaffleWinner() {
        return "storeDraw/getStoreDrawWinner";
    }

    public static String getRaffleOrderInfo() {
        return "storeDraw/getStoreDrawOrderInfo";
    }

    public static String getStoreVersionShow() {
        return "storeActivation/getStoreServiceCharge";
    }

    /**
     * The account binding, phone, contract, withdrawal and statement paths from here share a
     * common suffix on their last segment. Like every path in this class, they match only when
     * kept character for character.
     */
    public static String getStoreBindPay() {
        return "store/applyStoreInfoOnAllInPay";
    }

    public static String getStoreBindPayInfo() {
        return "store/getApplyStoreInfoOnAllInPay";
    }

    public static String getStoreCultureInfo() {
        return "store/getAllInPayStoreInfo";
    }

    public static String getStoreBindPhone() {
        return "store/bindPhoneOnAllInPay";
    }

    public static String getStoreBindPhoneCode() {
        return "store/sendBindAllInPayStoreMsgCode";
    }

    public static String getStoreSignContract() {
        return "store/signContractOnAllInPay";
    }

    public static String getCultureCashApply() {
        return "store/withdrawApplyOnAllInPay";
    }

    public static String getCommitCultureCash() {
        return "store/withdrawConfirmOnAllInPay";
    }

    public static String getCultureBillShow() {
        return "store/getStoreOrdersOnAllInPay";
    }

    public static String getCultureCityBillShow() {
        return "store/getStoreOrdersForCityDiscountCoupon";
    }

    public static String getCultureStoreCashDetail() {
        return "store/getStoreDepoistListOnAllInPay";
    }

    public static String getStoreBillShow() {
        return "order/exportStoreOrders";
    }

    /**
     * The employee order check info and list use order/, while the scenic ticket check list and
     * detail just below use the ticketOrder segment.
     */
    public static String getStoreCheckInfo() {
        return "order/getStoreEmployeeOrderCheckInfo";
    }

    public static String getStoreCheckList() {
        return "order/getStoreEmployeeOrderCheckList";
    }

    public static String getStoreTicketCheckList() {
        return "ticketOrder/getStoreEmployeeScenicTicketOrderCheckList";
    }

    public static String getScenicETicketInfo() {
        return "ticketOrder/getStoreEmployeeScenicTicketOrderDetail";
    }

    public static String getCheckOrderInfo() {
        return "order/getCheckOrderDetail";
    }

    /**
     * Album and video paths under store/ pair upload, delete and list actions on the BackUpPicture
     * and BackUpVideo stems.
     */
    public static String getStoreAlbumToUp() {
        return "store/uploadStoreBackUpPicture";
    }

    public static String getStoreAlbumToDel() {
        return "store/delStoreBackUpPicture";
    }

    public static String getStoreAlbumToList() {
        return "store/getStoreBackUpPictureList";
    }

    public static String getStoreVideoToUp() {
        return "store/uploadStoreBackUpVideo";
    }

    public static String getStoreVToDel() {
        return "store/delStoreBackUpVideo";
    }

    public static String getStoreVideoToList() {
        return "store/getStoreBackUpVideoList";
    }

    /**
     * The witness list, delete and save paths share the StoreCustomerWitness stem, which is
     * separate from the customer info and group paths elsewhere under store/.
     */
    public static String getCustomerList() {
        return "store/getStoreCustomerWitnessList";
    }

    public static String getCustomerDel() {
        return "store/delStoreCustomerWitness";
    }

    public static String getCustomerUpload() {
        return "store/saveStoreCustomerWitness";
    }

    public static String getStoreTeamList() {
        return "store/getStoreTeamList";
    }

    public static String getStoreTeamDel() {
        return "store/delStoreTeam";
    }

    public static String getStoreTeamSave() {
        return "store/saveStoreTeam";
    }

    public static String getMorePiUpload() {
        return "store/uploadMorePictureToOSS";
    }

    /**
     * Turn-down and turn-up share the StoreTeam stem with the list, delete and save paths just
     * above.
     */
    public static String getTurnDownTeam() {
        return "store/turnDownStoreTeam";
    }

    public static String getTurnUpTeam() {
        return "store/turnUpStoreTeam";
    }

    public static String getStorePosterUpload() {
        return "store/uploadStoreCoverPicture";
    }

    /**
     * The employee list, add, delete and search paths share the StoreEmployee stem under store/.
     */
    public static String getStoreCheckerList() {
        return "store/getStoreEmployeeList";
    }

    public static String getAddStoreChecker() {
        return "store/saveStoreEmployee";
    }

    public static String getDelStoreChecker() {
        return "store/delStoreEmployee";
    }

    public static String getQueryStoreChecker() {
        return "store/searchStoreEmployee";
    }

    /**
     * Item comment paths use the comment segment, while article comment paths below use
     * storeArticle, so replies to each go to a different segment.
     */
    public static String getStoreComments() {
        return "comment/getStoreItemComments";
    }

    public static String getStoreToPush() {
        return "comment/openItemComment";
    }

    public static String getStoreCancelPush() {
        return "comment/closeItemComment";
    }

    public static String getCommentMore() {
        return "comment/getStoreItemCommentsDetail";
    }

    public static String getToReply() {
        return "comment/saveItemCommentChat";
    }

    public static String getArticleCommentShow() {
        return "storeArticle/getStoreArticleCommentList";
    }

    public static String getOpenArticleComment() {
        return "storeArticle/openStoreArticleComment";
    }

    public static String getCloseArticleComment() {
        return "storeArticle/closeStoreArticleComment";
    }

    public static String getMasterReply() {
        return "storeArticle/saveStoreArticleCommentChat";
    }

    public static String getZanArticlePeopleShow() {
        return "storeArticle/getStoreArticleFocusList";
    }

    public static String getBillCateShow() {
        return "store/getStoreCityDiscountCouponApplyList";
    }

    /**
     * The legal-person bank paths sit under store/ and are separate from the bank card paths near
     * the top, which have no segment prefix.
     */
    public static String getLegalPersonBank() {
        return "store/getLegalPersonalBankCardList";
    }

    public static String getToCheckLegalPeopleBank() {
        return "store/getBankCardBin";
    }

    public static String getToBindLegalBank() {
        return "store/bindLegalPersonalBankCard";
    }

    public static String getUnbindLegalBank() {
        return "store/unbindLegalPersonalBankCard";
    }

    public static String getLegalToCash() {
        return "store/withdrawApplyForLegalPersonalOnAllInPay";
    }

    /**
     * Both check paths end in commitOrderForQrCode but differ in their first segment, ticketOrder
     * versus storePerformOrder, so they reach different addresses.
     */
    public static String getScenicCheck() {
        return "ticketOrder/commitOrderForQrCode";
    }

    public static String getPerformanceCheck() {
        return "storePerformOrder/commitOrderForQrCode";
    }

    /**
     * Sits under bill/ like the bill paths further up, even though it comes last in the class.
     */
    public static String getTellerReceiveList() {
        return "bill/getBillDepositForEmployeeUser";
    }
}
