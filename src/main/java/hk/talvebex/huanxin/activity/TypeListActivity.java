/*
 * Shows a two-level goods category browser: a list of top-level types on the left, a grid of the
 * selected type's children, and a banner image for that type. initMenuData first replays a cached
 * category response and then requests fresh data, passing the cached TimeStamp. handMenuData turns
 * either flat list into parent entries whose child lists each begin with an "all" entry, then
 * signals MenuHandler, which refreshes the list and shows the first parent's children. Tapping a
 * parent swaps the grid's adapter, tapping a grid cell opens the goods list for that type, and
 * either search view opens the search screen; all three actions close this screen.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.HuanhuanApplication;
import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.entities.GoodsTypeEntity;
import hk.talvebex.huanxin.entities.Response;
import hk.talvebex.huanxin.utils.ACache;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;
import hk.talvebex.huanxin.utils.StringUtil;
import hk.talvebex.huanxin.utils.UIHelper;
import hk.talvebex.huanxin.view.Myheader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *	类目浏览
 */
public class TypeListActivity extends BaseActivity {
    
	private static final String TAG = TypeListActivity.class.getSimpleName();
	/**
	 * Values for Message.what sent to menuHandler; handleMessage acts on LOADING_OK, LOADING_ERROR
	 * and HIDE_LOADING.
	 */
	private static final int LOADING_OK = 0x01;
	private static final int LOADING_FAIL = 0x02;
	private static final int LOADING_ERROR = 0x03;
	private static final int HIDE_LOADING = 0x14;

	/**
	 * Created during activity construction on the main thread, so its messages are handled there;
	 * it holds the activity only weakly.
	 */
	private MenuHandler menuHandler = new MenuHandler(this);
	/**
	 * Top-level types shown in the left list. FatherAdapter holds this same list object, so
	 * handMenuData clears and refills it in place rather than assigning a new list.
	 */
	private ArrayList<GoodsTypeEntity> fatherArrayList = new ArrayList<GoodsTypeEntity>();
	/**
	 * Types whose parent was not yet in fatherArrayList when handMenuData first met them; a second
	 * pass attaches them.
	 */
	private ArrayList<GoodsTypeEntity> leftArrayList = new ArrayList<GoodsTypeEntity>();
	/**
	 * Points at the selected parent's own child list, so index 0 is the "all" entry and the grid
	 * click handler relies on that.
	 */
	private ArrayList<GoodsTypeEntity> sonArrayList = new ArrayList<GoodsTypeEntity>();
	private FatherAdapter fAdapter;
	private SonAdapter sAdapter;
	private ACache aCache;
	/**
	 * Index of the selected parent, read by the grid click handler when the "all" cell is tapped.
	 */
	private int fPosition;

	@Bind(R.id.mh_typelist_header) Myheader mHeader;
	@Bind(R.id.lv_typelist_father) ListView fatherListView;
	@Bind(R.id.iv_typelist_father) ImageView topImage;
	@Bind(R.id.gv_typelist_son) GridView sonGridView;
	@Bind(R.id.fl_typelist_search) FrameLayout flSearch;
	@Bind(R.id.tv_typelist_search) TextView tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        super.setContentView(R.layout.activity_typelist);
        // Binding has to come before initActivity, because every init step touches the bound
        // views.
        ButterKnife.bind(this);

        initActivity();
    }

	/**
	 * initMenuData only starts a background thread, so the list and grid adapters are normally
	 * created over an empty fatherArrayList and get filled later through MenuHandler and initMenu.
	 */
	private void initActivity(){
    	initTopBar();
    	initMenuData();
    	initListView();
    	initGridView();
    }

	@Override
    protected void onResume(){
    	super.onResume();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	ButterKnife.unbind(this);
    }

	/**
	 * Both search views open the same search screen and close this one.
	 */
	@OnClick(R.id.tv_typelist_search) public void onTextViewSearchClick(){
		UIHelper.jump(this, SearchActivity.class);
		finish();
	}

	@OnClick(R.id.fl_typelist_search) public void onSearchClick(){
		UIHelper.jump(this, SearchActivity.class);
		finish();
	}

    private void initTopBar(){
		// Only the left arrow does anything: it closes the screen. The right action is left empty.
		mHeader.init(R.mipmap.common_arrow_left_white, 0, getString(R.string.itemType_tv), new Myheader.Action(){
			@Override
			public void leftActio(){
				finish();
			}

			@Override
			public void rihtActio(){

			}
		});
	}
    
    private void initListView(){
		fAdapter = new FatherAdapter(fatherArrayList);
		fatherListView.setAdapter(fAdapter);
		
		// Selecting a parent builds a new SonAdapter over that parent's child list, loads its
		// image into the banner, moves the highlight and records fPosition for grid clicks.
		fatherListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				sonArrayList = fatherArrayList.get(position).getChildGoodsTypeEntities();
				LogUtil.i(TAG, "sonArrayList:"+sonArrayList.size());
				sAdapter = new SonAdapter(sonArrayList);
				sonGridView.setAdapter(sAdapter);
				sAdapter.notifyDataSetChanged();
				HuanhuanApplication.getInstance().displayImageBySetting(fatherArrayList.get(position).getGoodsTypeImageLink(), topImage);
				// updatePosition only stores the index; notifyDataSetChanged makes getView repaint
				// the old and new highlighted rows.
				fAdapter.updatePosition(position);
				fAdapter.notifyDataSetChanged();
				fPosition = position;
			}
		});
    }

    private void initGridView(){
    	if(fatherArrayList.size()>0){
			sonArrayList = fatherArrayList.get(0).getChildGoodsTypeEntities();
			HuanhuanApplication.getInstance().displayImageBySetting(fatherArrayList.get(0).getGoodsTypeImageLink(), topImage);
		}

    	sAdapter = new SonAdapter(sonArrayList);
    	sonGridView.setAdapter(sAdapter);
    	
    	// Position 0 is the "all" entry from addRootGoodsType, so it passes the selected parent
    	// itself; other positions pass the child. Example: with parent 2 selected and children
    	// [all, A, B], tapping cell 0 sends parent 2 and tapping cell 2 sends B.
    	sonGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    			Bundle bundle = new Bundle();
				if(position==0){
					bundle.putSerializable("GoodsTypeEntity", fatherArrayList.get(fPosition));
				}else{
					bundle.putSerializable("GoodsTypeEntity", sonArrayList.get(position));
				}
    			UIHelper.jump(TypeListActivity.this, GoodsListActivity.class, bundle);
    			finish();
    		}
    	});
    }

    /**
     * 	父项数据
     */
    private void initMenuData(){
    	// The cache read and the network request both start on the new thread, away from the main
    	// thread.
    	aCache = ACache.get(this);
    	Thread initMenuDataThread = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					// Stays 0 when there is no cached copy or when the cached Data or TimeStamp is
					// JSON null.
					Long timeStamp = 0L;
					JsonObject joCache = aCache.getAsJsonObject("tag_acache_goodstypeactivity");
					if(joCache!=null){
						if(!(joCache.get("Data") instanceof JsonNull) && !(joCache.get("Data").getAsJsonObject().get("TimeStamp") instanceof JsonNull))
							timeStamp = joCache.get("Data").getAsJsonObject().get("TimeStamp").getAsLong();
						final Response response = new Gson().fromJson(joCache, Response.class);
						//列表由界面线程改动
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								handMenuData(response);
							}
						});
						if(timeStamp==null){
							timeStamp = 0L;
						}
					}
					// Runs whether or not a cached copy existed; a good response then rebuilds the
					// lists through handMenuData.
					loadMenuData(timeStamp);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
    	});
    	initMenuDataThread.start();
    }

    /**
     * 	父项数据
     * @param response
     */
    private void handMenuData(Response response){
    	// Expects Data to hold GoodsTypeList, a flat array of every type. The first entry with a
    	// null or empty ParentsID is the root; entries whose parent is the root become parents,
    	// and the rest go into the child list of their parent. Example: root R and [A(R), a1(A),
    	// b1(B), B(R)] yield A:[all, a1] and B:[all, b1]. Here b1 waits in leftArrayList because B
    	// is not yet added. Types whose parent is neither the root nor a parent entry are dropped.
    	try{
    		JsonElement je = response.getData();
    		if(!(je instanceof JsonNull)){
    			Gson gson = new Gson();
	    		List<GoodsTypeEntity> tempAarryList = gson.fromJson(
						je.getAsJsonObject().get("GoodsTypeList").getAsJsonArray(), new TypeToken<List<GoodsTypeEntity>>(){}.getType());
	    		// A missing or empty list leaves the current lists untouched, and no message is
	    		// sent.
	    		if(tempAarryList!=null&&tempAarryList.size()>0){
		    		//新的完整列表替换已有的（如缓存的）
		    		fatherArrayList.clear();
		    		leftArrayList.clear();
		    		GoodsTypeEntity goodsTyeEntity = null;
		    		
		    		for(int i = 0; i<tempAarryList.size(); i++){
		    			if(tempAarryList.get(i).getParentsID()==null||tempAarryList.get(i).getParentsID().equals("")){
		    				goodsTyeEntity = tempAarryList.get(i);
		    				// The loop breaks right after removing the root, so the shifted
		    				// indices are never walked; the second loop then never sees the root.
		    				tempAarryList.remove(i);
		    				break;
		    			}
		    		}
		    		String rootTypeId = goodsTyeEntity.getGoodsTypeID();
					for(int i = 0; i<tempAarryList.size(); i++){
		    			if(!tempAarryList.get(i).getParentsID().equals(rootTypeId)){
							boolean isLeft = true;
							for(int j = 0; j<fatherArrayList.size(); j++){
		    					if(tempAarryList.get(i).getParentsID().equals(fatherArrayList.get(j).getGoodsTypeID())){
									
									ArrayList<GoodsTypeEntity> arrayList = fatherArrayList.get(j).getChildGoodsTypeEntities();
									// The "all" entry is inserted only when a child list is first
									// created, so it always sits at index 0.
									if(arrayList==null){
										ArrayList<GoodsTypeEntity> si = new ArrayList<GoodsTypeEntity>();
										si.add(addRootGoodsType());
										fatherArrayList.get(j).setChildGoodsTypeEntities(si);
									}
									fatherArrayList.get(j).getChildGoodsTypeEntities().add(tempAarryList.get(i));
									isLeft = false;
		    						break;
		    					}
		    				}
		    				
		    				if(isLeft){
		    					leftArrayList.add(tempAarryList.get(i));
		    				}
		    			}else{
		    				fatherArrayList.add(tempAarryList.get(i));
		    			}
		    		}
					LogUtil.i(TAG, "fatherArrayList.size:"+fatherArrayList.size());

					// Second pass: a child that appeared before its parent is attached now, once
					// every parent is present.
					for(int i = 0; i<leftArrayList.size(); i++){
						String pId = leftArrayList.get(i).getParentsID();
						for(int j = 0; j<fatherArrayList.size(); j++){
							if(pId.equals(fatherArrayList.get(j).getGoodsTypeID())){
								ArrayList<GoodsTypeEntity> s = fatherArrayList.get(j).getChildGoodsTypeEntities();
								if(s==null){
									ArrayList<GoodsTypeEntity> si = new ArrayList<GoodsTypeEntity>();
									si.add(addRootGoodsType());
									fatherArrayList.get(j).setChildGoodsTypeEntities(si);
								}
								fatherArrayList.get(j).getChildGoodsTypeEntities().add(leftArrayList.get(i));
								break;
							}
						}
					}
		    		
		    		LogUtil.i(TAG, "size:"+fatherArrayList.size()+"||");
		    		// Returns after signalling success so that only the exception path below
		    		// reports a failure.
		    		menuHandler.sendEmptyMessage(LOADING_OK);
		    		return;
	    		}
    		}
    	}catch(Exception e){
    		// Any exception here, including a malformed Data shape, is logged and turned into
    		// LOADING_FAIL.
    		LogUtil.e(TAG, "190 error:"+e.toString());
    		menuHandler.sendMessage(Message.obtain(menuHandler, LOADING_FAIL));
    	}
    }

    private void loadMenuData(long timeStamp){
    	OkHttpRequest.Builder request = new OkHttpRequest.Builder();
    	// The user token is sent as the Authorization header only when one is stored.
    	String token = LogInConfig.getKeyUserToken(this);
    	if(token!=null)request.addHeader("Authorization", token);
		request.url("http://203.0.113.10:8000/api/GoodsTypeListGet/")
				.addParams("timestamp", String.valueOf(timeStamp))
				.get(new ResultCallback<Response>(){
						@Override
						public void onError(Request request, Exception e){
							LogUtil.e(TAG, e.toString());
							menuHandler.sendEmptyMessage(LOADING_FAIL);
						}

						@Override
						public void onResponse(Response response){
							if(response!=null){
								// Only code 1 counts as success. Any other code sends
								// LOADING_ERROR with the server message attached, and a null
								// response is ignored.
								if(response.getCode()!=null&&response.getCode()==1){
									handMenuData(response);
								}else{
									menuHandler.sendMessage(Message.obtain(menuHandler, LOADING_ERROR, response.getMessage()));
								}
							}
						}
					});
    }

	/**
     * 	添加"全部"的子类型
     */
    private GoodsTypeEntity addRootGoodsType(){
		// Pseudo-entry labelled "all" with an empty code and an empty child list; grid position 0
		// maps it back to the selected parent.
		GoodsTypeEntity goodsTypeEntity = new GoodsTypeEntity();
		goodsTypeEntity.setGoodsTypeName(getString(R.string.common_all));
		goodsTypeEntity.setCode("");
		goodsTypeEntity.setChildGoodsTypeEntities(new ArrayList<GoodsTypeEntity>());

		return goodsTypeEntity;
	}

	/**
	 * Called from MenuHandler after a successful load to show the first parent's children and
	 * image in the grid and banner.
	 */
	private void initMenu(){
		if(fatherArrayList.size()>0){
			sonArrayList = fatherArrayList.get(0).getChildGoodsTypeEntities();
			sAdapter = new SonAdapter(sonArrayList);
			sonGridView.setAdapter(sAdapter);
			sAdapter.notifyDataSetChanged();
			HuanhuanApplication.getInstance().displayImageBySetting(fatherArrayList.get(0).getGoodsTypeImageLink(), topImage);
		}
	}
    
    /**
     * Draws each type name as a text row. The row whose index equals position gets a white
     * background and red text, and all others get gray and black. position starts at 0, so the
     * first row is highlighted before any tap.
     */
    class FatherAdapter extends BaseAdapter {
    	
    	private List<GoodsTypeEntity> list;
    	private int position;
    	
    	public FatherAdapter(List<GoodsTypeEntity> list){
    		this.list = list;
    	}

		@Override
		public int getCount(){
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position){
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position){
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			TextView tv;
			if(convertView==null){
				// The row's TextView is stored as the view's tag, so recycled rows skip
				// findViewById.
				convertView = LayoutInflater.from(TypeListActivity.this).inflate(R.layout.items_lv, null);
				tv = (TextView)convertView.findViewById(R.id.tv_items);
				convertView.setTag(tv);
			}else{
				tv = (TextView)convertView.getTag();
			}
			
			if(this.position==position){
				tv.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.bg_red));
			}else{
				tv.setBackgroundColor(getResources().getColor(R.color.gray));
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			tv.setText(list.get(position).getGoodsTypeName());
			
			return convertView;
		}
		
		public void updatePosition(int position){
			this.position = position;
		}
    	
    }
    
    /**
     * Draws child types as grid cells sized from a width computed once when the adapter is built.
     */
    class SonAdapter extends BaseAdapter{
    	
    	private List<GoodsTypeEntity> list;
    	private int width;

		public SonAdapter(List<GoodsTypeEntity> list){
			this.list = list;
			width = getItemWidth();
		}

		@Override
		public int getCount(){
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position){
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position){
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			GVHolder holder;
			
			if(convertView==null){
				convertView = LayoutInflater.from(TypeListActivity.this).inflate(R.layout.type_gridview_item, null);
				holder = new GVHolder();
				holder.initHolder(convertView);
				convertView.setTag(holder);
				
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) holder.ll.getLayoutParams();
				lps.width	= width;
				// Heights come from the width: with a width of 200 px, the cell is (int)(200/0.73)
				// = 273 px tall and the image is (int)(200/0.88) = 227 px. The sizes are set only
				// when a cell is inflated; recycled cells keep them, and the width does not change
				// within an adapter.
				lps.height = (int) (width/0.73);
				holder.ll.setLayoutParams(lps);
				
				LinearLayout.LayoutParams lps2 = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
				lps2.width	= width;
				lps2.height	= (int) (width/0.88);
				holder.iv.setLayoutParams(lps2);
			}else{
				holder = (GVHolder) convertView.getTag();
			}

			// Cell 0 is the "all" entry, so it hides the image and uses larger text. Both branches
			// set both properties because recycled cells carry the old state.
			if (position==0){
				holder.iv.setVisibility(View.GONE);
				holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}else{
				holder.iv.setVisibility(View.VISIBLE);
				holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

			holder.updateInfo(list.get(position));
			return convertView;
		}
		
		private int getItemWidth()
		{
			// The screen width less 130 dp, split three ways. Example: a 1080 px screen where 130
			// dp comes to 390 px gives (1080 − 390) / 3 = 230 px.
			int width = (CommonUtils.getScreenWidth(TypeListActivity.this)-CommonUtils.dp2Px(TypeListActivity.this, 130))/3;
			return width;
		}
    	
    }
    
    class GVHolder {
    	
    	TextView tv;
    	ImageView iv;
    	LinearLayout ll;

		public void initHolder(View view){
			tv = (TextView)view.findViewById(R.id.tv_typelist_title);
			iv = (ImageView)view.findViewById(R.id.iv_typelist_image);
			ll = (LinearLayout)view.findViewById(R.id.ll_typelist_outer);
		}

		public void updateInfo(GoodsTypeEntity goodsTypeEntity){

			tv.setText(StringUtil.parseString(goodsTypeEntity.getGoodsTypeName()));
			HuanhuanApplication.getInstance().displayImageBySetting(goodsTypeEntity.getGoodsTypeImageLink(), iv);
		}
    	
    }
    
    /**
     * Static, with a weak reference, so queued messages do not keep a closed activity in memory.
     */
    static class MenuHandler extends Handler {
    	private WeakReference<TypeListActivity> weakReference;
    	
    	public MenuHandler(TypeListActivity activity){
    		weakReference = new WeakReference<TypeListActivity>(activity);
    	}
    	
    	/**
    	 * After clear, every later message finds no activity and is ignored.
    	 */
    	public void clear(){
    		weakReference.clear();
    	}

    	@Override public void handleMessage(Message msg){
    		TypeListActivity frag = weakReference.get();
    		if(frag!=null){
    			switch(msg.what){
				case LOADING_OK:
					// Redraws the left list with the new parents, then initMenu fills the grid
					// with the first parent's children.
					frag.fAdapter.notifyDataSetChanged();
					frag.initMenu();
					break;

				case LOADING_ERROR:
					frag.makeToast(frag.getString(R.string.toast_error_default), Toast.LENGTH_SHORT);
					break;

				case HIDE_LOADING:
					frag.dismissLoadingDialog();
					break;
    			}
    		}
    		super.handleMessage(msg);
    	}
    }
}
