/*
 * Runs the home screen: a bottom RadioGroup picks the page of a ViewPager holding five fragments,
 * and checking a button also makes a colour call that depends on the tab and on whether user_info
 * is stored. initView registers on EventBus, builds the Retrofit interface, asks for the latest
 * version and shows the privacy dialog until first_use turns false. LastVersionCallback answers
 * the version request and writes url, versionName, lastVersion and deleteOrderPop back here. Every
 * resume consumes a "from" extra that can jump to the order tab, then stores any share code found
 * on the clipboard with LitePal and sends the newest stored code to the server for parsing. An
 * event of type "100" switches to the third tab through the handler, and a scan started from the
 * mine fragment returns in onActivityResult.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonViewPagerNoScroll;
import com.pelveno.minhanhui.dao.ClipLateData;
import com.pelveno.minhanhui.dao.PwdParseData;
import com.pelveno.minhanhui.dao.QrCodeContentData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.ClipboardOption;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.mine.QrCodeSureActivity;
import com.pelveno.minhanhui.ui.activity.mine.ScanActivity;
import com.pelveno.minhanhui.ui.activity.mine.XieYiActivity;
import com.pelveno.minhanhui.ui.activity.mine.YinShiActivity;
import com.pelveno.minhanhui.ui.fragment.index.IndexFragment;
import com.pelveno.minhanhui.ui.fragment.index.MineFragment;
import com.pelveno.minhanhui.ui.fragment.index.OrderFragment;
import com.pelveno.minhanhui.ui.fragment.index.ShoppingBoxFragment;
import com.pelveno.minhanhui.ui.fragment.index.ShowFragment;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private RadioGroup rg;
    private CommonViewPagerNoScroll vp;
    private long oldTime;//点击返回按钮的时间
    /**
     * Window in milliseconds within which a second back press exits; see onBackPressed.
     */
    private long backInterval = 2000;
    private String carrierMsg;
    private OrderFragment orderFragment;

    /**
     * Created and shown by LastVersionCallback when an update is offered; onDestroy hides it if it
     * exists.
     */
    DeleteOrderPop deleteOrderPop;

    /**
     * Package-private so LastVersionCallback can fill them from the version reply and the
     * installed version name.
     */
    String url, versionName, lastVersion;

    /**
     * Bound to the thread that builds the activity. A what of 1 checks the third bottom button,
     * whose listener then moves the pager to page 2.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ((RadioButton) rg.getChildAt(2)).setChecked(true);
            }
        }
    };

    /**
     * ASYNC delivers on a background thread, so the tab switch goes through the handler instead of
     * touching rg here. readClipboard posts type "100" after a non-goods parse.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void event(MessageWrap msg) {
        if (msg.getEventType().equals("100")) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Must be set before getLastVersion below and before onResume calls readClipboard, since
        // both use it.
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        MeApplication.getApplication().exit();
        rg = findViewById(R.id.include_bottom_bar_rg);
        vp = findViewById(R.id.activity_main_vp);

        rg.setOnCheckedChangeListener(this);

        getLastVersion();

        // SPUtils.get returns an Object, so the flag goes through its string form. The default
        // true means a fresh install sees the dialog.
        if (Boolean.valueOf(SPUtils.get(this, "first_use", true).toString())) {
            showPrivacyDialog();
        }

    }


    /**
     * Also called from LastVersionCallback.updateToken, which re-sends the request after a token
     * refresh.
     */
    final void getLastVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.lastVersion(map).enqueue(new LastVersionCallback(this));
    }


    private void showPrivacyDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_yins, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(view, false);
        MaterialDialog dialog = builder.show();
        // While first_use is still true, any dismissal reopens the dialog, so it can only be left
        // through its two buttons.
        dialog.setOnDismissListener(dialog1 -> {
            if (Boolean.valueOf(SPUtils.get(MainActivity.this, "first_use", true).toString())) {
                showPrivacyDialog();
            }
        });

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText("用户协议隐私保护");

        TextView dialog_yins_content = (TextView) dialog.findViewById(R.id.dialog_yins_content);

        SpannableString spannableString1 = new SpannableString("《用户协议》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//在这里实现点击的函数
                startActivity(new Intent(MainActivity.this, XieYiActivity.class));
            }
        };
        // The span covers the whole bracketed title, so a tap anywhere on it opens the agreement
        // screen.
        spannableString1.setSpan(clickableSpan1, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString2 = new SpannableString("《隐私条例》");
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//在这里实现点击的函数
                startActivity(new Intent(MainActivity.this, YinShiActivity.class));
            }
        };
        spannableString2.setSpan(clickableSpan2, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog_yins_content.setText("我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，在使用我们的产品前，请务必阅读");
        dialog_yins_content.append(spannableString1);
        dialog_yins_content.append("与");
        dialog_yins_content.append(spannableString2);
        dialog_yins_content.append("内容所有要款；确定即为同意。");

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        dialog_yins_content.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.dialog_yins_cancel).setOnClickListener(v -> {
            // The listener is cleared first; otherwise the dismissal would reopen the dialog while
            // first_use is still true.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            finish();
            MeApplication.backToLogin();
        });

        view.findViewById(R.id.dialog_yins_sure).setOnClickListener(v -> {
            dialog.dismiss();
            // Storing false stops the dismiss listener from reopening the dialog and stops
            // initView from showing it again.
            SPUtils.put(MainActivity.this, "first_use", false);
        });
    }

    @Override
    protected void initData() {
        // List order must match the order of the bottom buttons, because onCheckedChanged pages by
        // button position. Position 1 is orderFragment, which onResume reaches through
        // rg.getChildAt(1).
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new IndexFragment());
        orderFragment = new OrderFragment();
        fragments.add(orderFragment);
        fragments.add(new ShoppingBoxFragment());
        fragments.add(new ShowFragment());
        MineFragment fragment = new MineFragment();
        fragments.add(fragment);
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });

        // IntentIntegrator launches ScanActivity as the capture screen; the scanned text comes
        // back through onActivityResult.
        fragment.setScanListener(() -> {
            IntentIntegrator ig = new IntentIntegrator(MainActivity.this);
            ig.setOrientationLocked(true);
            ig.setCaptureActivity(ScanActivity.class);
            ig.initiateScan();
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onBackPressed() {
        // oldTime starts at 0, so the first press always shows the toast, and oldTime is updated
        // on every press. Presses at 0 ms and 1500 ms exit, since 1500 is not over 2000; presses
        // 3000 ms apart only show the toast again.
        long newTime = System.currentTimeMillis();
        if (newTime - oldTime > backInterval) {
            T.showShort(this, "再点击一次退出应用");
        } else {
            super.onBackPressed();
        }
        oldTime = newTime;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The page is the checked button's index among the group's children, not its id, so
        // buttons and fragments must stay in the same order.
        vp.setCurrentItem(radioGroup.indexOfChild(radioGroup.findViewById(i)));
        switch (i) {
            case R.id.include_bottom_bar_mine:
                // With user_info stored, the mine tab passes main_color and breaks. With it empty,
                // control falls through to the shared case below, which passes the white colour
                // and makes the extra call.
                if (!SPUtils.get(this, "user_info", "").toString().equals("")) {
                    cn.b.a.a.c.a(this, ContextCompat.getColor(MeApplication.getApplication().getApplicationContext(), R.color.main_color));
                    break;
                }
                // 未登录时与其他页面一样使用白色状态栏
            case R.id.include_bottom_bar_index:
            case R.id.include_bottom_bar_order:
            case R.id.include_bottom_bar_show:
            case R.id.include_bottom_bar_shopping_box:
                cn.b.a.a.c.a(this, ContextCompat.getColor(MeApplication.getApplication().getApplicationContext(), R.color.main_color_white));
                cn.b.a.b.b_2.a(this);
                break;
        }
    }

    private String from;

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Removing the extra after reading it keeps later resumes of the same intent from jumping
        // to the order tab again.
        from = getIntent().getStringExtra("from");
        getIntent().removeExtra("from");
        if (from != null) {
            if (from.equals("order")) {
                // Passes "from" on to the order fragment, then checks the second button; that
                // fires onCheckedChanged, which moves the pager to the order page.
                Bundle bundle = new Bundle();
                bundle.putString("from", "order");
                orderFragment.setArguments(bundle);
                ((RadioButton) rg.getChildAt(1)).setChecked(true);
            }
        }
        readClipboard();
    }

    /**
     * 剪贴板中的口令(商品或购物车)先记入ClipLateData，解析后打开商品或导入购物车
     */
    private void readClipboard() {
        ClipboardManager clipboard = ClipboardOption.getInstance(this);
        ClipData clip = clipboard.getPrimaryClip();
        //本应用复制出去的口令(SelectSharePop)不处理
        boolean own = clip != null && "MING_HAN_HUI_GOODS_CODE".equals(String.valueOf(clip.getDescription().getLabel()));
        // Splits the first clip item on "~". No clip, no items, or a clip carrying the app's own
        // label yields an empty array, so nothing is stored.
        String[] text = clip == null || own || clip.getItemCount() == 0 ? new String[0] : String.valueOf(clip.getItemAt(0).getText()).split("~");
        // At least three pieces are needed, and the second, trimmed, is the code: "a~ XYZ ~b"
        // gives ["a", " XYZ ", "b"] and stores "XYZ".
        if (text.length > 2) {
            ClipLateData data = new ClipLateData();
            data.setContent(text[1].trim());
            data.save();
            // Emptying the clipboard keeps the same text from being stored again on the next
            // resume.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
        // Stored codes stay until the server replies. A non-goods success or a failure deletes all
        // of them, while a goods result leaves them in place; only the newest is sent.
        List<ClipLateData> lates = LitePal.findAll(ClipLateData.class);
        if (lates.isEmpty())
            return;
        String code = lates.get(lates.size() - 1).getContent();
        Map<String, String> map = new HashMap<>();
        map.put("pwd", code);
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        mRetrofitInterface.parsePwd(map).enqueue(new Callback2<PwdParseData>() {
            @Override
            public void success(PwdParseData data) {
                // A goods scene opens the goods screen with the code and returns before the stored
                // rows are deleted.
                if ("goods".equals(data.getScene())) {
                    Intent intent = new Intent(MainActivity.this, GoodsInfoActivity.class);
                    intent.putExtra("code", code);
                    startActivity(intent);
                    return;
                }
                LitePal.deleteAll(ClipLateData.class);
                // Type "100" is handled by event above, which switches to the third tab.
                for (String type : new String[]{"2", "100"}) {
                    MessageWrap wrap = new MessageWrap();
                    wrap.setEventType(type);
                    EventBus.getDefault().post(wrap);
                }
            }

            @Override
            public void fail(String msg) {
                LitePal.deleteAll(ClipLateData.class);
                T.showShort(MainActivity.this, msg);
            }

            @Override
            public void updateToken() {
                // The clipboard was already cleared, so the retry parses the stored code again.
                readClipboard();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to super.
        if (result != null) {
            if (result.getContents() != null) {
                //Json解析为javabean
                Gson gson = new Gson();
                QrCodeContentData qrCodeContentData;
                try {
                    // Contents that are not JSON throw and are treated as no data, so nothing
                    // opens.
                    qrCodeContentData = gson.fromJson(result.getContents(), QrCodeContentData.class);
                } catch (JsonSyntaxException e) {
                    qrCodeContentData = null;
                }
                // Only a non-empty token opens the confirm screen; anything else is ignored
                // without a message.
                if (qrCodeContentData != null && qrCodeContentData.getToken() != null && !qrCodeContentData.getToken().equals("")) {
                    Intent intent = new Intent(this, QrCodeSureActivity.class);
                    intent.putExtra("token", qrCodeContentData.getToken());
                    startActivity(intent);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);

        if(deleteOrderPop != null)
            deleteOrderPop.hide();
    }

    /**
     * Static so it can be read without an activity instance; it is true between onResume and
     * onPause.
     */
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
}
