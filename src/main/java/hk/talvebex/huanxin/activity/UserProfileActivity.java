/*
 * Shows another user's profile inside a PersonalFragment. At creation it reuses the fragment found
 * by its tag, or adds a new one. On every resume it reads UserId and UserName from the intent
 * extras and first shows any cached response stored under that user id. It then fetches from the
 * server, and on success caches and shows the fresh data. Both paths display through
 * handleUserInfo, which updates the fragment only once it is added.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.fragment.PersonalFragment;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 	展示用户个人详细信息
 */
public class UserProfileActivity extends BaseActivity implements PersonalFragment.OnPersonalFragInteraction {

	private static final String TAG = UserProfileActivity.class.getSimpleName();
	private static final String FRAG_TAG = "PersonalFragment";
	/**
	 * Passed to PersonalFragment.newInstance to mark the profile as another user's.
	 */
	private static final int TYPE_OTHER_USER = 1;

	private PersonalFragment mPersonalFragment;

	private ACache aCache;
	private String userId;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.activity_user_profile);
		
		initActivity();
	}

	private void initActivity(){
		aCache = ACache.get(this);

		FragmentManager fm = getSupportFragmentManager();
		//根据tag,查找存在的Fragment
		mPersonalFragment = (PersonalFragment) fm.findFragmentByTag(FRAG_TAG);
		// A fragment is added only when none carries the tag, so recreating the activity does not
		// stack a second copy.
		if(mPersonalFragment==null){
			mPersonalFragment = PersonalFragment.newInstance(TYPE_OTHER_USER);
			fm.beginTransaction().add(R.id.fl_user_profile_container, mPersonalFragment, FRAG_TAG).commit();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The profile is reloaded on every resume, not only on first creation.
		initUserInfo();
	}

	private void initUserInfo(){
		Bundle bundle = this.getIntent().getExtras();
		// Expects the launching intent to carry extras; the user id is both the cache key and the
		// request's target.
		userId = bundle.getString("UserId");
		username = bundle.getString("UserName");

		JSONObject jsonObject = aCache.getAsJSONObject(userId);
		if(jsonObject!=null){
			try{
				Gson gson = new Gson();
				Response response = gson.fromJson(jsonObject.toString(), Response.class);
				if(response!=null){
					handleUserInfo(response);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		loadUserInfo(userId);
    }

	private void handleUserInfo(Response response){
		// Data is cast to a JSON object, so a response whose Data is not an object fails here.
		JsonObject jsonObject = (JsonObject)response.getData();
		// When the fragment is not attached, this response is not shown.
		if(mPersonalFragment.isAdded()){
			mPersonalFragment.updateFragment(jsonObject);
		}
	}

	private void loadUserInfo(final String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("TargetId", userId);
		// The user id is sent as the TargetId parameter.
		new OkHttpRequest.Builder().addParams("TargetId", userId).url("http://203.0.113.10:8000/api/UserCenterGet/").get(new ResultCallback<Response>(){
			@Override
			public void onError(Request request, Exception e){
				LogUtil.e(TAG, e.toString());
			}

			@Override
			public void onResponse(Response response){
				if(response!=null){
					LogUtil.i(TAG, String.valueOf(response.getData()));
					if(response.getCode()==1&&response.getData()!=null){
						// The whole response is stored as JSON under the user id, the same form
						// initUserInfo reads back from the cache.
						aCache.put(userId, new Gson().toJson(response));
						handleUserInfo(response);
					}
				}
			}
		});
    }
}
