/*
 * Builds a GET request for the v4 account-auth validity path of one domain, and hands the reply to
 * BaseRequestV4 as a ValidDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.ValidDTO;

public class GetAccountAuthValidRequest extends BaseRequestV4<ValidDTO> {


    public GetAccountAuthValidRequest(String domain, Context context, SolvemexListenerV4<ValidDTO> listener) {
        // String.format puts the domain into the path as it is, so a domain of "acme" gives
        // /v4/gps/account-auth/valid/acme.
        super(Request.Method.GET, context, String.format("/v4/gps/account-auth/valid/%s", domain), listener);
    }


    @Override
    public Class getResponseClass() {
        return ValidDTO.class;
    }


}
