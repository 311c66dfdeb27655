/*
 * A full-screen PopupWindow menu with two lists: the left list shows Father entries, and the right
 * list shows the Son entries of the Father tapped last. Tapping a Father whose son list is null
 * reports that Father's name and id to Action and closes the popup. When the son list is non-null,
 * the right list is shown and waits for a Son tap, which reports that Son and closes. isSingle
 * only hides the right list at construction; a later tap on a Father that has sons makes it
 * visible again. Both adapters highlight their selectItem row in red and draw every other row as
 * white with black text.
 */
package hk.talvebex.huanxin.view.dropdownmenu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.utils.CommonUtils;
import hk.talvebex.huanxin.utils.LogUtil;

import java.util.ArrayList;

/**
 * 单级下拉列表对话框
 * 双级下拉列表对话框
 *
 */
public class DropdownMenuDialog {


    /**
     * Left list, backed by MyAdapterLeft over data.
     */
    private ListView lv1;//根目录
    /**
     * Right list, whose adapter is replaced on every left-list tap.
     */
    private ListView lv2;//子目录

    private int screenWidth;
    private int screenHeight;
    /**
     * Public and read when an item is clicked, not at construction, so replacing it later changes
     * where results go.
     */
    public  Action action;//回调接口
    private Context context;
    private MyAdapterSon adapterSon;
    /**
     * The same list instance backs the left adapter and is indexed by the tapped position, so its
     * order must match the rows shown.
     */
    ArrayList<Father> data ;
    private   PopupWindow popMenu;//弹出框
    private MyAdapterLeft adapterFather;

    /**
     * Records the most recently tapped left-list position.
     */
    private int imaPosition=0;
    /**
     * @param context
     * @param data 数据
     */
    public DropdownMenuDialog(final Context context, final ArrayList<Father> data, boolean isSingle, Action action) {
        this.context = context;
        this.action=action;
        initScreenWidth();
        this.data=data;

        // data.size() is called here, so data must not be null.
        LogUtil.e("数据大小",data.size()+"");
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_menu_dropdown, null,false);

        lv1=(ListView) contentView.findViewById(R.id.lv_type_father);
        lv2=(ListView) contentView.findViewById(R.id.lv_type_son);

        // The content view must be focusable in touch mode to receive the back key that the key
        // listener handles.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        //加载弹出框的宽和高
        popMenu = new PopupWindow(contentView, screenWidth,
                screenHeight,true);
        // With focus, the popup takes key events, including the back key, instead of the window
        // beneath it.
        popMenu.setFocusable(true);

        // Back dismisses the popup and returns true to consume the key; every other key returns
        // false and passes on.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
                    if (popMenu != null) {
                        popMenu.dismiss();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // This listener only runs for touches that no child list handles, such as empty space, and
        // it dismisses the popup; returning false lets the event carry on.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.dismiss();
                }
                return false;
            }


        });


        // The left adapter starts with selectItem -1, so no row is highlighted until the first
        // tap.
        adapterFather=new MyAdapterLeft(context, data);

        lv1.setAdapter(adapterFather);

        // With one level, the right list starts hidden.
        if(isSingle){//只有一级目录
            lv2.setVisibility(View.GONE);
        }

        //dismiss=监听
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                // Marks the tapped row and redraws it, so the highlight moves to the new row.
                adapterFather.setSelectItem(position);

                imaPosition=position;

                adapterFather.notifyDataSetChanged();

                // setData turns a null son list into an empty list, so in the leaf case the right
                // list is given an empty adapter and shows no rows.
                adapterSon= new MyAdapterSon(context, data.get(position).getSonList());
                lv2.setAdapter(adapterSon);
                //判断点击的时候 --》是否有下一级包含
                if(data.get(position).getSonList()!=null){//有下一级包含
                    // Makes the right list visible even in single mode, as soon as a tapped Father
                    // has a non-null son list.
                    lv2.setVisibility(View.VISIBLE);

                    // Registered again on each left tap; it reads the adapterSon field at click
                    // time, so it always uses the adapter of the Father tapped last.
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            adapterSon.setSelectItem(position);
                            adapterSon.notifyDataSetChanged();
                            // The name and id reported come from the tapped Son, not from its
                            // Father.
                            String name=adapterSon.getItem(position).getName();
                            String resultId=adapterSon.getItem(position).getId();
                            if(DropdownMenuDialog.this.action!=null){
                                DropdownMenuDialog.this.action.callBack(name, resultId);
                            }
                            popMenu.dismiss();
                        }
                    });
                }else { //没有产生下一级包含
                    // A Father without sons reports its own name and id straight away.
                    String name=data.get(position).getName();
                    String resultId=data.get(position).getId();
                    if(DropdownMenuDialog.this.action!=null){
                        DropdownMenuDialog.this.action.callBack(name, resultId);
                    }
                    // Dismissing after the callback closes the menu once each selection is
                    // reported.
                    popMenu.dismiss();
                }
            }
        });
    }

    /**
     * 初始化弹出框的宽和高
     */
    private void initScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        // The popup is sized to the full display in pixels, e.g. 1080×1920, measured from its
        // anchor.
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public void show(View parent) {
        // Anchors the popup below the parent view's bottom-left corner; the PopupWindow is built
        // in the constructor, so show can be called again after a dismiss.
        popMenu.showAsDropDown(parent);
    }

    /**
     * Draws Father names; selectItem -1 means no row is highlighted.
     */
    public  class MyAdapterLeft extends BaseAdapter {
        private Context context;
        private ArrayList<Father> l;
        private int selectItem=-1;

        public MyAdapterLeft(Context context , ArrayList<Father> l)  {
            this.context = context;
            this.l = l;
        }
        public int getCount() {
            // No null guard, unlike MyAdapterSon, so the list passed in must not be null.
            return l.size();
        }

        public Object getItem(int position) {
            return l.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView , ViewGroup parent) {
            Holder holder;
            // View-holder reuse: child lookups and layout changes happen only for newly inflated
            // rows, and recycled rows reuse the tagged Holder.
            if (convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(context).inflate(R.layout.view_item_goodtype, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_goodtype_name);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_category_menu_bg);
                // The frame's LayoutParams object is changed to a centred 50dp height and then
                // given to the name view too; the cast requires FrameLayout params.
                FrameLayout.LayoutParams lps=(android.widget.FrameLayout.LayoutParams) holder.frameLayout.getLayoutParams();
                lps.height=CommonUtils.dp2Px(context,50);
                lps.gravity= Gravity.CENTER;
                holder.name.setLayoutParams(lps);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            holder.name.setText(l.get(position).getName());
            // Both branches set the background and text colour, so a recycled row never keeps an
            // old highlight.
            if(position==selectItem){
                 holder.frameLayout.setBackgroundResource(R.drawable.category_items_bg);
                 holder.name.setTextColor(context.getResources().getColor(R.color.bg_red));
            }else{
                 holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                 holder.name.setTextColor(context.getResources().getColor(R.color.black));
            }
            return convertView;
        }

        /**
         * Callers must call notifyDataSetChanged afterwards for the change to show.
         */
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        class Holder {
             TextView name;
            FrameLayout frameLayout;// 选中后的
        }
    }

    /**
     * Draws Son names with the same highlight rules as MyAdapterLeft, but a null list is accepted
     * and treated as empty.
     */
    public class MyAdapterSon extends BaseAdapter {
        private Context context;
        private ArrayList<Son> l;
        private int selectItem=-1;

        public MyAdapterSon(Context context , ArrayList<Son> l)  {
            this.context = context;
            setData(l);
        }
        public int getCount() {
            return l.size();
        }

        public Son getItem(int position) {
            return l.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the list, with null treated as empty, and redraws at once.
         */
        public  void updataAdapter(ArrayList<Son> l){
            setData(l);
            notifyDataSetChanged();
        }
        public void setData(ArrayList<Son> l){
            // With null replaced by an empty list, getCount always returns a number instead of
            // throwing.
            if(l!=null){
                this.l=l;
            }else{
                this.l=new ArrayList<Son>();
            }
        }

        public View getView(int position, View convertView , ViewGroup parent) {
            Holder holder;
            if (convertView==null){
                holder=new Holder();
                convertView= LayoutInflater.from(context).inflate(R.layout.view_item_goodtype, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_goodtype_name);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_category_menu_bg);
                FrameLayout.LayoutParams lps=(android.widget.FrameLayout.LayoutParams) holder.frameLayout.getLayoutParams();
                lps.height=CommonUtils.dp2Px(context,50);
                lps.gravity= Gravity.CENTER;
                holder.name.setLayoutParams(lps);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            // With an empty list, getCount is 0, so this guard only matters if getView is called
            // directly.
            if(l.size()>0){
                holder.name.setText(l.get(position).getName());
                if(position==selectItem){
                    holder.frameLayout.setBackgroundResource(R.drawable.category_items_bg);
                    holder.name.setTextColor(context.getResources().getColor(R.color.bg_red));
                }else{
                    holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.name.setTextColor(context.getResources().getColor(R.color.black));
                }
            }


            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        class Holder {
            TextView name;
            ImageView img;
            FrameLayout frameLayout;// 选中后的
        }
    }

    /**
     * callBack receives the name and id of the chosen item, either a Son or a Father that has no
     * sons.
     */
    public  interface Action{
        void callBack(String name,String id);
    }

}
