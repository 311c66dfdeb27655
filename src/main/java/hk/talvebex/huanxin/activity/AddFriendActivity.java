/*
 * Searches users by keyword and lists the results page by page. Pressing search resets the cursor
 * lastId, saves the keyword, swaps the scan entry for the list and asks for the first page.
 * Reaching the last row asks for the next page with the same keyword and cursor. isLoading blocks
 * overlapping page requests until onAfter clears it. A first-page reply replaces friendList and a
 * later-page reply appends to it. A full page of 20 or more moves the cursor and shows the footer.
 * Emptying the search text clears the list and brings back the scan entry. Tapping a row opens
 * UserCenterActivity.
 */
package hk.talvebex.huanxin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.SearchFriendEntity;
import hk.talvebex.huanxin.utils.JsonUtil;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.PhoneUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.ClearEditText;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找添加好友
 */
public class AddFriendActivity extends BaseActivity {
	private static final String TAG = AddFriendActivity.class.getSimpleName();
	private ArrayList<SearchFriendEntity> friendList;
	private MyAdapter myAdapter;
	/**
	 * Paging cursor sent as LastUserId. Empty means first page. It changes only when a page of 20
	 * or more arrives.
	 */
	private String lastId = "";
	/**
	 * Holds the text at the time search was pressed, so paging keeps using it even if the field is
	 * edited afterwards.
	 */
	private String keyWord = "";
	/**
	 * Set in onLastItemVisible and cleared in onAfter. The search button neither checks nor sets
	 * it.
	 */
	private boolean isLoading;//下一页请求未返回时不再请求

	@Bind(R.id.header)
	Myheader header;
	@Bind(R.id.et_search_input)
	ClearEditText etSearchInput;
	@Bind(R.id.ll_search_click)
	LinearLayout llSearchClick;
	@Bind(R.id.tv_add_friend_search)
	TextView tvAddFriendSearch;
	@Bind(R.id.ll_add_friend_scan)
	LinearLayout llAddFriendScan;
	@Bind(R.id.lv_add_friend_result)
	XListView lvAddFriendResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		ButterKnife.bind(this);
		friendList = new ArrayList<>();
		myAdapter = new MyAdapter(this);
		lvAddFriendResult.setAdapter(myAdapter);
		lvAddFriendResult.setOnItemClickListener(myAdapter);
		// Pull-to-refresh is disabled, so the empty onRefresh is not expected to matter. Only the
		// last-item callback drives loading.
		lvAddFriendResult.setPullRefreshEnable(false);
		lvAddFriendResult.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLastItemVisible() {
				// Several last-item events during one request trigger a single searchFriends call.
				if (!isLoading) {
					isLoading = true;
					searchFriends(keyWord, lastId);
				}
			}
		});
		header.init(R.mipmap.common_arrow_left_white, 0, "添加好友", new Myheader.Action() {
			@Override
			public void leftActio() {
				finish();
			}

			@Override
			public void rihtActio() {

			}
		});
		etSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Only a fully empty field resets the screen. Partial edits leave the previous
				// results shown.
				if (charSequence.toString().length() == 0){
					friendList.clear();
					myAdapter.notifyDataSetChanged();
					llAddFriendScan.setVisibility(View.VISIBLE);
					lvAddFriendResult.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		tvAddFriendSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.hideInputMethod(_activity);
				// The cursor is reset before the request, so the response sees an empty rowId and
				// replaces rather than appends.
				lastId = "";
				keyWord = etSearchInput.getText().toString();
				llAddFriendScan.setVisibility(View.GONE);
				lvAddFriendResult.setVisibility(View.VISIBLE);
				searchFriends(etSearchInput.getText().toString(), lastId);
			}
		});
		llAddFriendScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.jump(_activity, ScannerActivity.class);
			}
		});
	}

	/**
	 * 搜索好友
	 */
	private void searchFriends(String keyWord, final String rowId) {
		Map<String, String> param = new HashMap<>();// 请求参数
		Map<String, String> header = new HashMap<>();// 请求头token
		// Location and SearchType are sent as fixed "0" values. Only LastUserId and UserKey vary
		// per call.
		param.put("LocLong", "0");
		param.put("LocLat", "0");
		param.put("LastUserId", rowId);
		param.put("SearchType", "0");
		param.put("UserKey", keyWord);
		// Requires a logged-in user, whose token becomes the Authorization header.
		header.put("Authorization", LogInConfig.getUser(_context).getToken());
		new OkHttpRequest.Builder()
				.url("http://203.0.113.10:8000/api/UserFriendSearch/")
				.params(param)
				.headers(header)
				.tag("UserFriendSearch")
				.get(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e("onError ", e.getMessage());
						UIHelper.t(_activity, R.string.Network_error);
					}

					@Override
					public void onResponse(String response) {
						LogUtil.i("onResponse ", response);
						if (!isFinishing()) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (JsonUtil.isOK(jsonObject)) {
									// Data is read back as a string and parsed again before
									// FriendList is taken from it.
									JSONArray allList = new JSONObject(JsonUtil.getObjValueByKey("Data", jsonObject)).getJSONArray("FriendList");
									// An empty page hides the footer and toasts. The rows already
									// shown stay as they were.
									if (allList.length()>0) {

										lvAddFriendResult.setVisibility(View.VISIBLE);
										// Tests the cursor this request was sent with, not the
										// current lastId, so a first-page reply clears the list
										// even if lastId has changed since.
										if (TextUtils.isEmpty(rowId)) {
											friendList.clear();
											ArrayList<SearchFriendEntity> resultList = new Gson().fromJson(allList.toString(), new TypeToken<List<SearchFriendEntity>>() {
											}.getType());
											friendList.addAll(resultList);
											// Example: 20 results set lastId to the 20th user's id
											// and show the footer. 7 results hide the footer and
											// leave lastId unchanged.
											if (resultList.size() < 20) {
												lvAddFriendResult.isShowFoot(false);
											} else {
												lastId = resultList.get(resultList.size() - 1).getUserId();
												lvAddFriendResult.isShowFoot(true);
											}
											myAdapter.notifyDataSetChanged();
										} else {
											ArrayList<SearchFriendEntity> resultList = new Gson().fromJson(allList.toString(), new TypeToken<List<SearchFriendEntity>>() {
											}.getType());
											friendList.addAll(resultList);
											if (resultList.size() < 20) {
												lvAddFriendResult.isShowFoot(false);
											} else {
												lastId = resultList.get(resultList.size() - 1).getUserId();
												lvAddFriendResult.isShowFoot(true);
											}
											myAdapter.notifyDataSetChanged();
										}
									}else{
										lvAddFriendResult.isShowFoot(false);
										UIHelper.t(_context,"未能搜索到结果");
									}

								} else {
									// A not-OK result shows the server's own message.
									UIHelper.t(_activity, JsonUtil.getServerMsg(jsonObject));
								}

							} catch (JSONException e) {
								e.printStackTrace();
								UIHelper.t(_activity, R.string.parser_fail);
							}
						}
					}

					@Override
					public void onAfter() {
						super.onAfter();
						// Reopens paging for the next last-item event.
						isLoading = false;
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bound views through the generated binder's unbind.
		ButterKnife.unbind(this);
	}

	/**
	 * Reads friendList directly. getItem returns null and getItemId 0, so onItemClick indexes
	 * friendList itself rather than using the adapter's item lookup.
	 */
	private class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
            FollowHolder holder;
            // Recycled rows keep their child views in a FollowHolder tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new FollowHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_friend_list_item, null);
                holder.profile_image = (CircleImageView) convertView
						.findViewById(R.id.profile_image);
                holder.tv_contact_lv_name = (TextView) convertView
						.findViewById(R.id.tv_contact_lv_name);
                holder.tv_contact_lv_sign = (TextView) convertView
						.findViewById(R.id.tv_contact_lv_sign);
				holder.ll_content_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_content_detail);
				holder.ll_empty = (LinearLayout) convertView
						.findViewById(R.id.ll_empty);
				holder.fl_add_friend = (FrameLayout) convertView
						.findViewById(R.id.fl_add_friend);
                convertView.setTag(holder);
            } else {
                holder = (FollowHolder) convertView.getTag();
            }
			SearchFriendEntity entity = friendList.get(position);
			// Every row is forced to the content layout, with the signature and the add button
			// hidden.
			holder.ll_empty.setVisibility(View.GONE);
			holder.ll_content_detail.setVisibility(View.VISIBLE);
			holder.tv_contact_lv_sign.setVisibility(View.GONE);//个性签名隐藏
			holder.tv_contact_lv_name.setText(entity.getUserName());
			// A null image link shows the default portrait. Any other value, even an empty one, is
			// passed to the image loader.
			if (entity.getImageLink() == null) {
				holder.profile_image.setImageResource(R.mipmap.common_portrait_default);
			} else {
				mApplication.displayImageBySetting(entity.getImageLink(), holder.profile_image);
			}
			holder.fl_add_friend.setVisibility(View.GONE);
			return convertView;
		}


		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			LogUtil.e("点击位置",i+"");
			// List positions are one higher than friendList indices (position 1 is friendList[0]).
			// Position 0 and positions past the list, such as the footer, are ignored.
			if(i>0&&i<=friendList.size() ) {
				SearchFriendEntity entity = friendList.get(i-1);
				Bundle bundle = new Bundle();
				bundle.putString("userid", entity.getUserId());
				bundle.putString("username", entity.getUserName());
				UIHelper.jump(_activity, UserCenterActivity.class, bundle);
			}
		}
	}
	/**
	 * Caches one row's child views so getView can rebind text and images without looking them up
	 * again.
	 */
	public final class FollowHolder {
		private CircleImageView profile_image;
		private TextView tv_contact_lv_name,tv_contact_lv_sign;
		private LinearLayout ll_empty;
		private LinearLayout ll_content_detail;
		private FrameLayout fl_add_friend;
	}
}
