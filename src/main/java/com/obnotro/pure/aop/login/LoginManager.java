/*
 * Puts a login check in front of screen launches. Each public annotated method pairs its arguments
 * with a static join-point description and hands both to a private advice method. The advice reads
 * the method's @CheckLogin annotation and asks UserManager whether a user is logged in. If so, it
 * runs the matching private body, which starts the target activity. If not, it calls login with
 * the annotation's userDefine value, and the screen is not opened. The static StaticPart fields
 * are filled once when the class loads, before any method can build a join point from them.
 */
package com.obnotro.pure.aop.login;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.aop.login.annotation.CheckLogin;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.mvp.video.call.agora.AgoraVideoChatActivity;
import com.obnotro.pure.mvvm.activity.WatchlistActivity;
import com.obnotro.pure.mvvm.block.BlackListActivity;
import com.obnotro.pure.mvvm.calls.history.CallHistoryActivity;
import com.obnotro.pure.mvvm.daily.DailyRewardActivity;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;
import com.obnotro.pure.mvvm.info.UserInfoEditActivity;
import com.obnotro.pure.mvvm.luckyspin.LuckyWheelActivity;
import com.obnotro.pure.mvvm.luckyspin.vip.PremiumLuckyWheelActivity;
import com.obnotro.pure.mvvm.msg.chat.ChatActivity;
import com.obnotro.pure.mvvm.msg.customer.CustomerCareActivity;
import com.obnotro.pure.mvvm.msg.customer.CustomerCareMessageActivity;
import com.obnotro.pure.mvvm.msg.notifications.SystemNotificationsActivity;
import com.obnotro.pure.mvvm.quickreply.QuickReplyActivity;
import com.obnotro.pure.mvvm.reply.AutoReplyActivity;
import com.obnotro.pure.mvvm.store.RechargeDialogActivity;
import com.obnotro.pure.mvvm.store.RechargeGclidDialogActivity;
import com.obnotro.pure.mvvm.store.StoreActivity;
import com.obnotro.pure.mvvm.today.PublishStatusActivity;
import com.obnotro.pure.mvvm.vip.VipDetailActivity;
import com.obnotro.pure.mvvm.wallet.WalletActivity;
import com.obnotro.pure.statistical.Count;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Lazily created singleton that exposes the ILogin operations (login, isLogin) and a set of
 * login-guarded navigation methods. Each guarded method routes through its own advice method, so
 * adding a new guarded screen needs four parts kept in step: the public method, a StaticPart field
 * set in ajc$preClinit, an advice method and a body method.
 */
public class LoginManager implements ILogin {

    /**
     * Holds the one shared instance returned by getInstance; it stays null until the first call.
     */
    private static LoginManager manager;
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private LoginManager(){
    }

    /**
     * Creates the instance on first use. The outer null test skips the lock on later calls, and
     * the inner test inside the class lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static LoginManager getInstance() {
        if (manager == null) {
            synchronized (LoginManager.class) {
                if (manager == null) {
                    manager = new LoginManager();
                }
            }
        }
        return manager;
    }

    /**
     * Reacts to a failed login check. Only userDefine == 1 shows the app-wide login dialog through
     * App; any other value, for example 0, returns without doing anything. The guarded call is not
     * remembered or retried, so after logging in the user must trigger the action again.
     */
    @Override
    public void login(int userDefine) {
        if(userDefine == 1){
            App.getInstance().showLoginDialog();
        }
    }

    /**
     * Passes the question on to UserManager's login state. Every advice method in this class calls
     * this through getInstance() to decide whether the body may run.
     */
    @Override
    public boolean isLogin() {
        return UserManager.INSTANCE.isLogin();
    }

    /**
     * 其他逻辑 跳转主页
     * */
    public void toUserPage(Context context, String aid){
        // Carries no @CheckLogin, so it opens any user's home page without a login check. The id
        // goes into the "aid" extra, the same key toHomePage uses for the current user's uid.
        Intent mIntent = new Intent(context, UserHomePageActivity.class);
        mIntent.putExtra("aid",aid);
        context.startActivity(mIntent);
    }

    //被该注解修饰的方法都会触发切面
    //跳转主页
    @CheckLogin
    public void toHomePage(Context context){
        // Builds the runtime join point from the prepared static part ajc$tjp_0, this object as
        // both this and target, and the single argument. The advice reads the method's Method and
        // annotation from this join point.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, context);
        // The advice decides whether the body toHomePage_aroundBody0 runs. The same JoinPoint
        // object is passed twice, once as a JoinPoint and once cast to ProceedingJoinPoint,
        // because the advice parameters are declared with both types.
        toHomePage_aroundBody1$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Has no annotation of its own. The login check happens inside the two-argument overload it
     * calls, with shouldFinish set to false so the calling activity stays open.
     */
    public void goWallet(FragmentActivity context) {
        goWallet(context, false);
    }

    /**
     * Opens the wallet only for a logged-in user. With userDefine = 1, a logged-out user gets the
     * login dialog instead.
     */
    @CheckLogin(userDefine = 1)
    public void goWallet(FragmentActivity context, boolean shouldFinish) {
        // makeJP takes its arguments as Objects, so the primitive shouldFinish is boxed through
        // Conversions.booleanObject before it goes into the join point.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context, Conversions.booleanObject(shouldFinish));
        goWallet_aroundBody3$advice(this, context, shouldFinish, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //视频/语音通话
    @CheckLogin(userDefine = 1)
    public void videoChat(final FragmentActivity context, VideoChatMsg vChatMsg) {
        // Join point for videoChat. Its static part names FragmentActivity and VideoChatMsg as
        // parameter types, so the advice looks up this exact method and its annotation.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, context, vChatMsg);
        videoChat_aroundBody5$advice(this, context, vChatMsg, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //文字聊天
    @CheckLogin(userDefine = 1)
    public void textChat(Context context, String aid, String name, String head, boolean isCustomerCare) {
        // This makeJP form takes an explicit Object array because textChat has five arguments. The
        // boolean is boxed as in goWallet.
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this,
                new Object[]{context, aid, name, head, Conversions.booleanObject(isCustomerCare)});
        textChat_aroundBody7$advice(this, context, aid, name, head, isCustomerCare, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //粉丝
    @CheckLogin(userDefine = 1)
    public void goFollowers(Context context){
        // Followers and following share one screen; only the "title" extra set in the body tells
        // them apart.
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, context);
        goFollowers_aroundBody9$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //关注
    @CheckLogin(userDefine = 1)
    public void goFollowing(Context context){
        // Same flow as goFollowers but uses its own static part ajc$tjp_5, so the advice reads
        // this method's annotation.
        JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, context);
        goFollowing_aroundBody11$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //编辑资料
    @CheckLogin(userDefine = 1)
    public void goInfoEdit(Context context){
        // Guarded entry to the profile editor. A logged-out user with userDefine = 1 sees the
        // login dialog and the editor stays closed.
        JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, context);
        goInfoEdit_aroundBody13$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //通话记录
    @CheckLogin(userDefine = 1)
    public void goCallsRecord(Context context){
        // Guarded entry to the call history screen, built on static part ajc$tjp_7.
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, context);
        goCallsRecord_aroundBody15$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //发布今日
    @CheckLogin(userDefine = 1)
    public void goPublishStatus(Context context){
        // Guarded entry to the status publishing screen, built on static part ajc$tjp_8.
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, context);
        goPublishStatus_aroundBody17$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //跳转充值
    @CheckLogin(userDefine = 1)
    public void toStore(FragmentActivity context) {
        // The single-argument toStore is annotated too. Its body calls the two-argument overload,
        // which goes through its own check, so a logged-in call is checked twice before
        // StoreActivity opens.
        JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, context);
        toStore_aroundBody19$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //跳转充值
    @CheckLogin(userDefine = 1)
    public void toStore(FragmentActivity context, boolean shouldFinish) {
        // Passes shouldFinish into both the join point and the advice, so the body can finish the
        // calling activity after it starts the store.
        JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, context, Conversions.booleanObject(shouldFinish));
        toStore_aroundBody21$advice(this, context, shouldFinish, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    @CheckLogin(userDefine = 1)
    public void toRecharge(FragmentActivity context, boolean get2000) {
        // The boolean get2000 only chooses which recharge dialog activity the body starts; the
        // login check ignores it.
        JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this, context, Conversions.booleanObject(get2000));
        toRecharge_aroundBody23$advice(this, context, get2000, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //黑名单
    @CheckLogin(userDefine = 1)
    public void toBlockRecord(Context context){
        // Guarded entry to the block list screen, built on static part ajc$tjp_12.
        JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, context);
        toBlockRecord_aroundBody25$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //自动回复
    @CheckLogin(userDefine = 1)
    public void toAutoReply(Context context){
        // Guarded entry to the auto-reply settings, built on static part ajc$tjp_13.
        JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this, context);
        toAutoReply_aroundBody27$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //快捷回复
    @CheckLogin(userDefine = 1)
    public void toQuickReply(Context context){
        // Guarded entry to the quick-reply screen, built on static part ajc$tjp_14.
        JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this, context);
        toQuickReply_aroundBody29$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //签到页
    @CheckLogin(userDefine = 1)
    public void toDailyReward(Context context){
        // Guarded entry to the daily reward screen, built on static part ajc$tjp_15.
        JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this, context);
        toDailyReward_aroundBody31$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //幸运转盘  签到
    @CheckLogin(userDefine = 1)
    public void toLuckySpin(Context context){
        // Guarded entry to the lucky wheel. Its body also records an "enter_sign_me" event, but
        // only when the check passes.
        JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this, context);
        toLuckySpin_aroundBody33$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //高级幸运转盘
    @CheckLogin(userDefine = 1)
    public void toPremiumLuckyWheel(Context context){
        // Guarded entry to the premium wheel. Unlike toLuckySpin, its body records no event.
        JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this, context);
        toPremiumLuckyWheel_aroundBody35$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //开通会员
    @CheckLogin(userDefine = 1)
    public void toVipDetail(Context context){
        // Guarded entry to the VIP detail screen, built on static part ajc$tjp_18.
        JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, context);
        toVipDetail_aroundBody37$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //系统消息
    @CheckLogin(userDefine = 1)
    public void systemNotifications(Context context){
        // Guarded entry to the system notifications list, built on static part ajc$tjp_19.
        JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this, context);
        systemNotifications_aroundBody39$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //联系客服
    @CheckLogin(userDefine = 1)
    public void toCustomerCare(Context context){
        // Guarded entry to the customer care screen, built on static part ajc$tjp_20.
        JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this, context);
        toCustomerCare_aroundBody41$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    //聊天客服
    @CheckLogin(userDefine = 1)
    public void toCustomerCareMessage(Context context){
        // Guarded entry to the customer care chat, built on static part ajc$tjp_21. This is the
        // last index, so a new guarded method would take ajc$tjp_22.
        JoinPoint point = Factory.makeJP(ajc$tjp_21, this, this, context);
        toCustomerCareMessage_aroundBody43$advice(this, context, point, LoginCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final int REQUEST_EDIT_INFO = 0x100;

    /**
     * AOP Snippet
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Each field is read by exactly one public method's makeJP call. The fields are declared in
     * string order of their names (1, 10, 11 … 2, 20 …), and that order has no effect; what
     * matters is that ajc$preClinit assigns every one of them.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    static {
        // Runs ajc$preClinit while the class initialises. A public method can only run after that,
        // so makeJP never sees a null static part.
        ajc$preClinit();
    }

    /**
     * Fills every StaticPart with a "method-execution" description of one public method. Each
     * description gives the modifier string, name, declaring class, colon-separated parameter
     * types and names, declared exceptions (empty here) and the return type.
     */
    private static /* synthetic */ void ajc$preClinit() {
        // One Factory bound to this class and its source file name produces all the signatures
        // below.
        Factory factory = new Factory("LoginManager.java", LoginManager.class);
        // The parameter type string must match the real method exactly. The advice later resolves
        // a reflective Method from this signature to read @CheckLogin, and a mismatch leaves it
        // unable to find that method.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toHomePage", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 89);
        // "androidx.fragment.app.FragmentActivity:boolean" names the two-argument goWallet. The
        // one-argument goWallet has no static part because it is never checked itself.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goWallet", "com.obnotro.pure.aop.login.LoginManager", "androidx.fragment.app.FragmentActivity:boolean", "context:shouldFinish", "", "void"), 102);
        // Describes videoChat with its FragmentActivity and VideoChatMsg parameters, matching the
        // makeJP call that uses ajc$tjp_2.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "videoChat", "com.obnotro.pure.aop.login.LoginManager", "androidx.fragment.app.FragmentActivity:com.obnotro.pure.model.VideoChatMsg", "context:vChatMsg", "", "void"), 112);
        // The five types and five names are listed in the same order as textChat's parameters and
        // the Object array passed to makeJP.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "textChat", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:boolean", "context:aid:name:head:isCustomerCare", "", "void"), 126);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goFollowers", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 132);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goFollowing", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 139);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goInfoEdit", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 146);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goCallsRecord", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 152);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goPublishStatus", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 157);
        // Only the parameter type list tells the two toStore overloads apart. This one has just
        // FragmentActivity, while ajc$tjp_10 adds boolean, so each advice reads the annotation of
        // the right overload.
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toStore", "com.obnotro.pure.aop.login.LoginManager", "androidx.fragment.app.FragmentActivity", "context", "", "void"), 162);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toStore", "com.obnotro.pure.aop.login.LoginManager", "androidx.fragment.app.FragmentActivity:boolean", "context:shouldFinish", "", "void"), 171);
        // Gives the name get2000 and type boolean of toRecharge's second parameter.
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toRecharge", "com.obnotro.pure.aop.login.LoginManager", "androidx.fragment.app.FragmentActivity:boolean", "context:get2000", "", "void"), 180);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toBlockRecord", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 189);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toAutoReply", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 194);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toQuickReply", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 199);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toDailyReward", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 204);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toLuckySpin", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 209);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toPremiumLuckyWheel", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 215);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toVipDetail", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 220);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "systemNotifications", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 225);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toCustomerCare", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 230);
        // Last static part; its index, 21, matches the highest ajc$tjp_ field.
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toCustomerCareMessage", "com.obnotro.pure.aop.login.LoginManager", "android.content.Context", "context", "", "void"), 235);
    }

    private static final /* synthetic */ void goCallsRecord_aroundBody15$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // The cast to MethodSignature holds because every static part here was built with
        // makeMethodSig.
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        // If the signature or its reflective Method is missing, the guard is skipped and the body
        // runs without any login check (the else branch below).
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            // A method reached here without the annotation does nothing at all, neither the body
            // nor the login prompt.
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                // Only a logged-in user reaches the body that actually starts the screen.
                goCallsRecord_aroundBody14(loginManager, context, proceedingJoinPoint);
            } else {
                // The annotation's userDefine decides whether a prompt appears. login acts only on
                // 1, so any other value leaves the tap without a visible response.
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            goCallsRecord_aroundBody14(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for goFollowers. When the check passes, the body opens the watch list with
     * "title" 1.
     */
    private static final /* synthetic */ void goFollowers_aroundBody9$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                // Logged in: opens the followers view.
                goFollowers_aroundBody8(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            goFollowers_aroundBody8(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for goFollowing. When the check passes, the body opens the watch list with
     * "title" 0.
     */
    private static final /* synthetic */ void goFollowing_aroundBody11$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                goFollowing_aroundBody10(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            goFollowing_aroundBody10(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for goInfoEdit. A logged-out user never reaches
     * UserInfoEditActivity.startActivity.
     */
    private static final /* synthetic */ void goInfoEdit_aroundBody13$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                goInfoEdit_aroundBody12(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            goInfoEdit_aroundBody12(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for goPublishStatus; its body delegates to PublishStatusActivity's companion
     * starter.
     */
    private static final /* synthetic */ void goPublishStatus_aroundBody17$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                goPublishStatus_aroundBody16(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            goPublishStatus_aroundBody16(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Guard for goWallet. shouldFinish is passed on untouched to the body, so a denied check
     * leaves the calling activity open as well.
     */
    private static final /* synthetic */ void goWallet_aroundBody3$advice(LoginManager loginManager, FragmentActivity fragmentActivity, boolean shouldFinish, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                // Logged in: starts the wallet and, only if shouldFinish is true, finishes the
                // calling activity.
                goWallet_aroundBody2(loginManager, fragmentActivity, shouldFinish, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            goWallet_aroundBody2(loginManager, fragmentActivity, shouldFinish, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for systemNotifications, reading the annotation described by ajc$tjp_19.
     */
    private static final /* synthetic */ void systemNotifications_aroundBody39$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                systemNotifications_aroundBody38(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            systemNotifications_aroundBody38(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Guard for textChat. All five arguments are carried through so that the chat opens with the
     * same aid, name, head and customer-care flag.
     */
    private static final /* synthetic */ void textChat_aroundBody7$advice(LoginManager loginManager, Context context, String aid, String name, String head, boolean isCustomerCare, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                textChat_aroundBody6(loginManager, context, aid, name, head, isCustomerCare, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            textChat_aroundBody6(loginManager, context, aid, name, head, isCustomerCare, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toAutoReply; its body delegates to AutoReplyActivity.startActivity.
     */
    private static final /* synthetic */ void toAutoReply_aroundBody27$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toAutoReply_aroundBody26(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toAutoReply_aroundBody26(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toBlockRecord; its body delegates to BlackListActivity's companion starter.
     */
    private static final /* synthetic */ void toBlockRecord_aroundBody25$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toBlockRecord_aroundBody24(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toBlockRecord_aroundBody24(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toCustomerCareMessage. When the check passes it opens the customer care
     * message screen.
     */
    private static final /* synthetic */ void toCustomerCareMessage_aroundBody43$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toCustomerCareMessage_aroundBody42(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toCustomerCareMessage_aroundBody42(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toCustomerCare. When the check passes it opens the customer care screen.
     */
    private static final /* synthetic */ void toCustomerCare_aroundBody41$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toCustomerCare_aroundBody40(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toCustomerCare_aroundBody40(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toDailyReward; its body delegates to DailyRewardActivity's companion starter.
     */
    private static final /* synthetic */ void toDailyReward_aroundBody31$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toDailyReward_aroundBody30(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toDailyReward_aroundBody30(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Guard for toHomePage. Its annotation sets no userDefine, so what a logged-out call shows
     * depends on that attribute's default value.
     */
    private static final /* synthetic */ void toHomePage_aroundBody1$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                // Logged in: opens the current user's own home page, using the uid from UserInfo.
                toHomePage_aroundBody0(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toHomePage_aroundBody0(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Guard for toLuckySpin. The "enter_sign_me" event is recorded inside the body, so denied
     * attempts are not counted.
     */
    private static final /* synthetic */ void toLuckySpin_aroundBody33$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toLuckySpin_aroundBody32(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toLuckySpin_aroundBody32(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toPremiumLuckyWheel, reading the annotation from ajc$tjp_17.
     */
    private static final /* synthetic */ void toPremiumLuckyWheel_aroundBody35$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toPremiumLuckyWheel_aroundBody34(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toPremiumLuckyWheel_aroundBody34(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toQuickReply; its body delegates to QuickReplyActivity.startActivity.
     */
    private static final /* synthetic */ void toQuickReply_aroundBody29$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toQuickReply_aroundBody28(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toQuickReply_aroundBody28(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Guard for toRecharge. get2000 passes through untouched and only matters once the body runs.
     */
    private static final /* synthetic */ void toRecharge_aroundBody23$advice(LoginManager loginManager, FragmentActivity fragmentActivity, boolean get2000, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toRecharge_aroundBody22(loginManager, fragmentActivity, get2000, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toRecharge_aroundBody22(loginManager, fragmentActivity, get2000, proceedingJoinPoint);
        }
    }

    /**
     * Guard for the one-argument toStore. Its body re-enters the public two-argument toStore,
     * whose own advice repeats the check.
     */
    private static final /* synthetic */ void toStore_aroundBody19$advice(LoginManager loginManager, FragmentActivity fragmentActivity, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toStore_aroundBody18(loginManager, fragmentActivity, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toStore_aroundBody18(loginManager, fragmentActivity, proceedingJoinPoint);
        }
    }

    /**
     * Guard for the two-argument toStore. Both the single-argument path and direct callers end up
     * here.
     */
    private static final /* synthetic */ void toStore_aroundBody21$advice(LoginManager loginManager, FragmentActivity fragmentActivity, boolean shouldFinish, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toStore_aroundBody20(loginManager, fragmentActivity, shouldFinish, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toStore_aroundBody20(loginManager, fragmentActivity, shouldFinish, proceedingJoinPoint);
        }
    }

    /**
     * Same guard for toVipDetail. When the check passes it starts VipDetailActivity.
     */
    private static final /* synthetic */ void toVipDetail_aroundBody37$advice(LoginManager loginManager, Context context, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                toVipDetail_aroundBody36(loginManager, context, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            toVipDetail_aroundBody36(loginManager, context, proceedingJoinPoint);
        }
    }

    /**
     * Guard for videoChat. The call starts and the start event is recorded only for a logged-in
     * user.
     */
    private final static /* synthetic */ void videoChat_aroundBody5$advice(LoginManager loginManager, FragmentActivity fragmentActivity, VideoChatMsg videoChatMsg, JoinPoint joinPoint, LoginCheckAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        MethodSignature methodSignature = (MethodSignature)proceedingJoinPoint.getSignature();
        if (methodSignature != null && methodSignature.getMethod() != null) {
            CheckLogin checkLogin = methodSignature.getMethod().getAnnotation(CheckLogin.class);
            if (checkLogin == null) {
                return;
            } else if (LoginManager.getInstance().isLogin()) {
                videoChat_aroundBody4(loginManager, fragmentActivity, videoChatMsg, proceedingJoinPoint);
            } else {
                LoginManager.getInstance().login(checkLogin.userDefine());
            }
        } else {
            videoChat_aroundBody4(loginManager, fragmentActivity, videoChatMsg, proceedingJoinPoint);
        }
    }

    /**
     * Body of toHomePage. Same intent shape as toUserPage, but the "aid" extra is always the
     * logged-in user's uid instead of a caller-supplied id.
     */
    private static final /* synthetic */ void toHomePage_aroundBody0(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        Intent mIntent = new Intent(context, UserHomePageActivity.class);
        mIntent.putExtra("aid", UserInfo.INSTANCE.getUid());
        context.startActivity(mIntent);
    }

    /**
     * Body of goWallet. The wallet is started first and the caller is finished second, so the new
     * screen is already requested when the old one closes.
     */
    private static final /* synthetic */ void goWallet_aroundBody2(LoginManager loginManager, FragmentActivity context, boolean shouldFinish, JoinPoint joinPoint) {
        context.startActivity(new Intent(context, WalletActivity.class));
        if (shouldFinish) {
            context.finish();
        }
    }

    /**
     * Body of videoChat. It starts the call screen with false as the third argument, then records
     * exactly one event chosen by the message type.
     */
    private static final /* synthetic */ void videoChat_aroundBody4(LoginManager loginManager, FragmentActivity context, VideoChatMsg vChatMsg, JoinPoint joinPoint) {
        L.i("VideoChat", "videoChat startActivity");
        AgoraVideoChatActivity.startActivity(context, vChatMsg, false);
        // Type 0 counts as a video call start; every other type value, for example 1, is counted
        // as a voice call start.
        if (vChatMsg.type == 0) {
            Count.getInstance().onEvent("chat_video_chat_start");
        } else {
            Count.getInstance().onEvent("chat_voice_chat_start");
        }
    }

    /**
     * Body of textChat. It forwards the caller's values to ChatActivity's starter, with a fixed
     * empty string in the fourth position.
     */
    private static final /* synthetic */ void textChat_aroundBody6(LoginManager loginManager, Context context, String aid, String name, String head, boolean isCustomerCare, JoinPoint joinPoint) {
        ChatActivity.startActivity(context, aid, name, head, "", isCustomerCare);
    }

    /**
     * Body of goFollowers: "title" 1 selects the followers view of the shared watch list screen.
     */
    private static final /* synthetic */ void goFollowers_aroundBody8(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        Intent followerIntent = new Intent(context, WatchlistActivity.class);
        followerIntent.putExtra("title", 1);
        context.startActivity(followerIntent);
    }

    /**
     * Body of goFollowing: "title" 0 selects the following view, the other value read by the same
     * screen.
     */
    private static final /* synthetic */ void goFollowing_aroundBody10(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        Intent followingIntent = new Intent(context, WatchlistActivity.class);
        followingIntent.putExtra("title", 0);
        context.startActivity(followingIntent);
    }

    /**
     * Body of goInfoEdit. It delegates to UserInfoEditActivity.startActivity with the given
     * context.
     */
    private static final /* synthetic */ void goInfoEdit_aroundBody12(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        UserInfoEditActivity.startActivity(context);
    }

    /**
     * Body of goCallsRecord. It delegates to CallHistoryActivity's companion starter.
     */
    private static final /* synthetic */ void goCallsRecord_aroundBody14(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        CallHistoryActivity.Companion.startActivity(context);
    }

    /**
     * Body of goPublishStatus. It delegates to PublishStatusActivity's companion starter.
     */
    private static final /* synthetic */ void goPublishStatus_aroundBody16(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        PublishStatusActivity.Companion.startActivity(context);
    }

    /**
     * Body of the one-argument toStore. It calls through the public method rather than
     * toStore_aroundBody20 directly, so the two-argument overload's own check runs again, and
     * shouldFinish is false.
     */
    private static final /* synthetic */ void toStore_aroundBody18(LoginManager loginManager, FragmentActivity context, JoinPoint joinPoint) {
        loginManager.toStore(context, false);
    }

    /**
     * Body of the two-argument toStore. It starts StoreActivity and finishes the caller only when
     * shouldFinish is true.
     */
    private static final /* synthetic */ void toStore_aroundBody20(LoginManager loginManager, FragmentActivity context, boolean shouldFinish, JoinPoint joinPoint) {
        context.startActivity(new Intent(context, StoreActivity.class));
        if (shouldFinish) {
            context.finish();
        }
    }

    /**
     * Body of toRecharge. true opens RechargeGclidDialogActivity and false opens
     * RechargeDialogActivity; exactly one of them is started.
     */
    private static final /* synthetic */ void toRecharge_aroundBody22(LoginManager loginManager, FragmentActivity context, boolean get2000, JoinPoint joinPoint) {
        if (get2000) {
            context.startActivity(new Intent(context, RechargeGclidDialogActivity.class));
        } else {
            context.startActivity(new Intent(context, RechargeDialogActivity.class));
        }
    }

    /**
     * Body of toBlockRecord. It delegates to BlackListActivity's companion starter.
     */
    private static final /* synthetic */ void toBlockRecord_aroundBody24(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        BlackListActivity.Companion.startActivity(context);
    }

    /**
     * Body of toAutoReply. It delegates to AutoReplyActivity.startActivity.
     */
    private static final /* synthetic */ void toAutoReply_aroundBody26(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        AutoReplyActivity.startActivity(context);
    }

    /**
     * Body of toQuickReply. It delegates to QuickReplyActivity.startActivity.
     */
    private static final /* synthetic */ void toQuickReply_aroundBody28(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        QuickReplyActivity.startActivity(context);
    }

    /**
     * Body of toDailyReward. It delegates to DailyRewardActivity's companion starter.
     */
    private static final /* synthetic */ void toDailyReward_aroundBody30(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        DailyRewardActivity.Companion.startActivity(context);
    }

    /**
     * Body of toLuckySpin. The event is recorded before the activity starts, so a launch that
     * throws still leaves the event counted.
     */
    private static final /* synthetic */ void toLuckySpin_aroundBody32(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        Count.getInstance().onEvent("enter_sign_me");
        context.startActivity(new Intent(context, LuckyWheelActivity.class));
    }

    /**
     * Body of toPremiumLuckyWheel. It starts the premium wheel with a plain intent and no extras.
     */
    private static final /* synthetic */ void toPremiumLuckyWheel_aroundBody34(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        context.startActivity(new Intent(context, PremiumLuckyWheelActivity.class));
    }

    /**
     * Body of toVipDetail. It starts VipDetailActivity with a plain intent and no extras.
     */
    private static final /* synthetic */ void toVipDetail_aroundBody36(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        context.startActivity(new Intent(context, VipDetailActivity.class));
    }

    /**
     * Body of systemNotifications. It delegates to SystemNotificationsActivity.startActivity.
     */
    private static final /* synthetic */ void systemNotifications_aroundBody38(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        SystemNotificationsActivity.startActivity(context);
    }

    /**
     * Body of toCustomerCare. It delegates to CustomerCareActivity.startActivity.
     */
    private static final /* synthetic */ void toCustomerCare_aroundBody40(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        CustomerCareActivity.startActivity(context);
    }

    /**
     * Body of toCustomerCareMessage, the last guarded body. It delegates to
     * CustomerCareMessageActivity.startActivity.
     */
    private static final /* synthetic */ void toCustomerCareMessage_aroundBody42(LoginManager loginManager, Context context, JoinPoint joinPoint) {
        CustomerCareMessageActivity.startActivity(context);
    }

}
