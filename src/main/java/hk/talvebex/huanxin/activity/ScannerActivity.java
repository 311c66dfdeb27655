/*
 * Adds a friend from a code without using a camera: the user types or pastes the code, which is
 * the other user's ID. A trimmed, non-empty code is sent as a user search request carrying the
 * logged-in user's token. On a match, the first result's id and name open the user page and this
 * screen closes. Empty input, no match, a server-side failure message or unparsable JSON each end
 * in a toast instead.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.SearchFriendEntity;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫加好友。没有摄像头扫描，由用户输入或粘贴扫到的二维码内容（对方的ID号）
 */
public class ScannerActivity extends BaseActivity {
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        Myheader header = (Myheader) findViewById(R.id.mh_scanner_header);
        header.init(R.mipmap.common_arrow_left_white, 0, "扫一扫", new Myheader.Action() {
            @Override
            public void leftActio() {
                finish();
            }

            @Override
            public void rihtActio() {

            }
        });
        etCode = (EditText) findViewById(R.id.et_scanner_code);
        findViewById(R.id.btn_scanner_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so pasted text with surrounding spaces still works, and a blank-only
                // entry counts as empty.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    UIHelper.t(_activity, R.string.toast_input_null);
                } else {
                    findUser(code);
                }
            }
        });
    }

    /**
     * 按二维码内容查找用户，找到后打开其主页
     */
    private void findUser(String code) {
        // Location is fixed at zero, last-user id is empty and search type is "0". Only UserKey
        // carries the entered code.
        Map<String, String> param = new HashMap<>();
        param.put("LocLong", "0");
        param.put("LocLat", "0");
        param.put("LastUserId", "");
        param.put("SearchType", "0");
        param.put("UserKey", code);
        Map<String, String> header = new HashMap<>();
        // Token of the logged-in user. The request builder skips headers whose value is null, so a
        // null token simply sends no Authorization header.
        header.put("Authorization", LogInConfig.getUser(_context).getToken());
        new OkHttpRequest.Builder()
                .url("http://203.0.113.10:8000/api/UserFriendSearch/")
                .params(param)
                .headers(header)
                .get(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.t(_activity, R.string.Network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The callback is delivered on the main thread even after the user has
                        // left. Returning here keeps a closing screen from opening another one or
                        // showing toasts.
                        if (isFinishing()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonUtil.isOK(jsonObject)) {
                                // "Data" is read out as a string and parsed again as its own JSON
                                // object before FriendList is taken from it.
                                JSONArray list = new JSONObject(JsonUtil.getObjValueByKey("Data", jsonObject)).getJSONArray("FriendList");
                                if (list.length() > 0) {
                                    // Only the first entry of FriendList is used; any further
                                    // matches are ignored.
                                    SearchFriendEntity entity = new Gson().fromJson(list.getJSONObject(0).toString(), SearchFriendEntity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("userid", entity.getUserId());
                                    bundle.putString("username", entity.getUserName());
                                    UIHelper.jump(_activity, UserCenterActivity.class, bundle);
                                    // Closing the scanner means that going back from the user page
                                    // skips this screen.
                                    finish();
                                } else {
                                    UIHelper.t(_activity, "未找到二维码对应的用户");
                                }
                            } else {
                                UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any malformed or missing JSON field lands here as a parse-failure
                            // toast.
                            UIHelper.t(_activity, R.string.parser_fail);
                        }
                    }
                });
    }
}
