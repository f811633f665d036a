/*
 * Declares the Retrofit endpoints for user features: login, profile lookup and nickname change,
 * earnings rank, coin exchange, withdrawal records, invitation binding and statistics, payout
 * accounts, and daily sign-in. Request objects marked @Body are sent as JSON by the Gson
 * converter. Replies arrive as Observables of response types or of a raw ResponseBody.
 */
package com.dordevan.jiale.urd.api;

import com.dordevan.jiale.urd.request.InvitationCode;
import com.dordevan.jiale.urd.request.LoginAndRegister;
import com.dordevan.jiale.urd.request.UCoinExchangeRequest;
import com.dordevan.jiale.urd.request.UserAccountRequest;
import com.dordevan.jiale.urd.response.EarningRankResult;
import com.dordevan.jiale.urd.response.InviteCountResult;
import com.dordevan.jiale.urd.response.InviteRecordResult;
import com.dordevan.jiale.urd.response.LoginResult;
import com.dordevan.jiale.urd.response.SignedSetting;
import com.dordevan.jiale.urd.response.UserAccount;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.response.WithdrawRecordResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * User Service
 */
public interface UserService {

  String loginPost = "/urd-apis/user/login";

  /**
   * 登录
   */
  @POST(loginPost)
  Observable<LoginResult> login(@Body LoginAndRegister loginRequest);

  String userGet = "/urd-apis/user/{id}";

  /**
   * 查询用户信息
   */
  @GET(userGet)
  Observable<UserResult> get(@Path("id") Long id);

  /**
   * Same path as userGet; the PUT verb tells the two apart, and the nickname travels as a query
   * parameter rather than in a body.
   */
  String editNick = "/urd-apis/user/{id}";

  /**
   * 修改用户昵称
   */
  @PUT(editNick)
  Observable<ResponseBody> editNick(@Path("id") Long id,@Query("nickname") String nickname);

  String earningRankGet = "/urd-apis/user/earning/rank";

  /**
   * 得到用户财富排行
   */
  @GET(earningRankGet)
  Observable<EarningRankResult> earningRankGet();

  String ucoinExchange = "/urd-apis/user/ucoin/converting";

  /**
   * 个人中心提币转余额
   */
  @POST(ucoinExchange)
  Observable<UserResult> ucoinExchange(@Body UCoinExchangeRequest ucoinExchangeRequest);

  /**
   * Lies under /urd-apis/withdraw rather than /urd-apis/user, unlike the other paths in this
   * interface.
   */
  String withdrawRecordGet = "/urd-apis/withdraw/record/ten";

  /**
   * 个人中心得到近十条提现记录
   */
  @GET(withdrawRecordGet)
  Observable<List<WithdrawRecordResult>> withdrawRecordGet();

  String bindInvitationCode = "/urd-apis/user/bind/invite";

  /**
   * 个人中心绑定邀请码
   */
  @PUT(bindInvitationCode)
  Observable<ResponseBody> bindInvitationCode(@Body InvitationCode invitationCode);

  /**
   * Creates a payout account from the request body; the reply is left unparsed as a ResponseBody.
   */
  String userAcountPost = "/urd-apis/user/account";

  /**
   * 新建 微信/支付宝 账户
   */
  @POST(userAcountPost)
  Observable<ResponseBody> postUserAccount(@Body UserAccountRequest userAccountRequest);

  /**
   * userAcountGet and userAcountDelete share the /user/account prefix, but the get takes a user ID
   * while the delete takes an account ID.
   */
  String userAcountGet = "/urd-apis/user/account/{userId}";

  /**
   * 获取微信/支付账户
   */
  @GET(userAcountGet)
  Observable<List<UserAccount>> getUserAccount(@Path("userId") Long userId);

  String userAcountDelete = "/urd-apis/user/account/{id}";

  /**
   * 删除 微信/支付宝账户
   */
  @DELETE(userAcountDelete)
  Observable<ResponseBody> deleteUserAccount(@Path("id") Long id);

  String inviteCount = "/urd-apis/user/{id}/invite/count";
  //得到当前用户邀请统计
  @GET(inviteCount)
  Observable<InviteCountResult> getInviteCount(@Path("id") Long id);

  String inviteRecord = "/urd-apis/user/{id}/invite/record";
  //查询邀请记录
  @GET(inviteRecord)
  Observable<List<InviteRecordResult>> getInviteRecord(@Path("id") Long id);

  /**
   * Shared by userSign and getUserSign: POST signs the user in and returns a UserResult, while GET
   * reads the sign-in page settings.
   */
  String userSign = "/urd-apis/user/{id}/sign-in";
  //当前用户签到
  @POST(userSign)
  Observable<UserResult> userSign(@Path("id") Long id);

  //获得签到页面的信息
  @GET(userSign)
  Observable<SignedSetting> getUserSign(@Path("id") Long id);

}
