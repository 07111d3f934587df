/*
 * Builds a settings screen whose list has three fixed rows: the app's page in the app market, the
 * feedback screen, and a questionnaire. onCreate sets the layout, status-bar color and back
 * button. initSuperView then sizes the list from the screen size, attaches the adapter and routes
 * taps by row position. When the questionnaire reports success, its callback sets isfinish_wenjuan
 * on the main thread and refreshes the adapter, which switches row 2 to its other icon.
 */
package com.lanvefen.magnifier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.feedback.activity.RBActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lanvefen.magnifier.uitils.ToolbarUtils;
import com.wm.common.feedback.FeedbackActivity;

public class SettingsActivity extends RBActivity {
    /**
     * This activity, kept for use inside the anonymous listeners.
     */
    private Context mcontext;
    private ListView listView;
    /**
     * getView reads this to pick the row 2 icon; it lives only in this instance and starts false
     * again in a new one.
     */
    private boolean isfinish_wenjuan =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        //更改状态栏颜色
        ToolbarUtils.setStatusBar(this, Color.parseColor("#1F1F1F"));
        mcontext=this;

        ImageView leftBtn = (ImageView) findViewById(R.id.barLeftButton);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initSuperView();
    }



    //初始化超级菜单
    private void initSuperView(){
        listView = (ListView) findViewById(R.id.listView_setting);

        // The Handler is tied to the main looper, so the sizing runs after onCreate returns. The
        // list gets fixed fractions of the screen: on a 1080-pixel-wide screen it is 733 pixels
        // wide (the cast truncates) and shifted about 100 right, and on a 1920-pixel-high one it
        // is shifted 300 down.
        Handler handler =new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                //按屏幕尺寸设置列表大小和位置
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(getScreenWidth(mcontext)[0]*0.67906976f),(int)(getScreenWidth(mcontext)[1]*0.6848958f));
                listView.setLayoutParams(params);
                listView.setTranslationX(getScreenWidth(mcontext)[0]*0.093023255f);
                listView.setTranslationY(getScreenWidth(mcontext)[1]*0.15625f);
            }
        },1);
        listView.setAdapter(new MyAdapter_setting());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the three rows built in getView; any other position does
                // nothing.
                switch (position){
                    case  0:
                        shareAppShop(getPackageName());
                        break;
                    case  1:
                        startActivity(new Intent(SettingsActivity.this,FeedbackActivity.class));
                        break;
                    case  2:
                        WenJuanActivity.present(mcontext, "https://www.wenjuan.com/s/V7ju6b/");
                        // The listener is registered right after the page is presented. The
                        // callback posts to the main looper so the toast, flag and adapter refresh
                        // run on the UI thread, whatever thread calls it.
                        WenJuanActivity.setOnSuccessPresent(new WenJuanActivity.WenjuanSuccessPresent() {
                            @Override
                            public void onSuccessfulPresent(WenJuanActivity obj) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    Toast.makeText(mcontext,R.string.commit_success, Toast.LENGTH_SHORT).show();
                                    isfinish_wenjuan = true;
                                    // notifyDataSetChanged makes the list call getView again,
                                    // which now picks the other row 2 icon.
                                    MyAdapter_setting adapter = (MyAdapter_setting) listView.getAdapter();
                                    adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Supplies three fixed rows. Items and ids are not used, so getItem returns null and getItemId
     * returns 0. getView inflates a new row on every call and ignores convertView.
     */
    private class MyAdapter_setting extends BaseAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_setting, null);
            TextView textView = (TextView) v.findViewById(R.id.item_textview_subTitle_setting);

            ImageView imageView_gengduo = (ImageView) v.findViewById(R.id.item_imageview_gengduo_setting);
            // The second image in the row is hidden on every row.
            imageView_gengduo.setVisibility(View.GONE);

            ImageView imageView = (ImageView) v.findViewById(R.id.item_imageview_setting);

            switch (position) {
                case 0:
                    textView.setText(getResources().getString(R.string.text_19));
                    imageView.setImageResource(R.mipmap.icon2);
                    break;
                case 1:
                    textView.setText(R.string.setting_suggections);
                    imageView.setImageResource(R.mipmap.icon1);
                    break;
                case 2:
                    textView.setText(R.string.setting_wenjuan);
                    // The red icon stays until the questionnaire callback sets the flag.
                    if(!isfinish_wenjuan) {
                        imageView.setImageResource(R.mipmap.icon3red);
                    }else {
                        imageView.setImageResource(R.mipmap.icon3);
                    }
                    break;
                default:
                    break;               
            }
            return v;
        }
    }
    //获取屏幕尺寸
    private int[] getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        int[] size = {width, height};
        return size;
    }

    // 跳转至应用市场的应用详情页
    private void shareAppShop(String appPkg) {
        // startActivity throws when no installed app handles the market URI, and any exception
        // caught here leads to the toast.
        try {
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the market open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // 应用商店不存在时提示
            Toast.makeText(this, getString(R.string.setting_no_app_market), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens SuggestionActivity with an explicit intent.
     */
    private void sendEmail()  {
        Intent intent=new Intent();
        intent.setClass(SettingsActivity.this, SuggestionActivity.class);
        startActivity(intent);
    }

    /**
     * Presents another questionnaire page with an empty success callback, so nothing on this
     * screen changes after it succeeds.
     */
    private void SendWenjun(){
        WenJuanActivity.present(this,"https://www.wenjuan.in/s/qYjy6bX/");
        WenJuanActivity.setOnSuccessPresent(new WenJuanActivity.WenjuanSuccessPresent() {
            @Override
            public void onSuccessfulPresent(WenJuanActivity obj) {

            }
        });
    }

}
