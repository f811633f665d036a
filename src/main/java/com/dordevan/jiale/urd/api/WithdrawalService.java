/*
 * Declares the withdrawal endpoints: submitting an application for a user, listing records
 * filtered by a request body, and reading a user's withdrawal totals.
 */
package com.dordevan.jiale.urd.api;

import com.dordevan.jiale.urd.request.WithdrawalApplyRequest;
import com.dordevan.jiale.urd.request.WithdrawalRequest;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.response.WithdrawCountResult;
import com.dordevan.jiale.urd.response.WithdrawRecordResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Withdrawal Service
 */

public interface WithdrawalService {

  String withdrawalApply = "/urd-apis/user/{id}/withdraw";

  /**
   * 提现申请
   */
  @POST(withdrawalApply)
  Observable<UserResult> withdrawalApply(@Path("id")Long userId,@Body WithdrawalApplyRequest withdrawalApplyRequest);

  String withdrawalRecordGet = "/urd-apis/user/withdraw/record";

  /**
   * 得到提现记录
   */
  @POST(withdrawalRecordGet)
  Observable<List<WithdrawRecordResult>> getWithdrawalRecord(@Body WithdrawalRequest request);

  String withdrawalCountGet = "/urd-apis/user/{id}/withdraw/record/count";

  /**
   * 得到提现统计
   */
  @GET(withdrawalCountGet)
  Observable<WithdrawCountResult> getWithdrawalCount(@Path("id") Long id);

}
