/*
 * Shows the about screen: app icon and name, a "V"-prefixed version name read from the package
 * manager, and a customer-service contact row that appears only when the manifest metadata
 * provides a value.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        showBack();
        setTitle("关于");
        TextView tvVersion = findViewById(R.id.tvVersionName);
        TextView tvAppName = findViewById(R.id.tvAppName);
        ImageView appIcon = findViewById(R.id.ivIcon);
        appIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        tvAppName.setText(PublicUtil.getAppName());
        TextView tvQQ = findViewById(R.id.tvQQ);
        String qq = PublicUtil.metadata("CUSTOMER_SERVICE_QQ");
        tvQQ.setText(qq);
        // The contact row is hidden when the metadata is null or only whitespace; for example, "
        // " trims to "" and gives GONE.
        findViewById(R.id.llQQ).setVisibility(qq != null && !qq.trim().equals("")?View.VISIBLE:View.GONE);
        // A failed package lookup is only logged, so the icon, name and contact row set above
        // still show and the version view keeps its layout text.
        try {
            String versionName = getVersionName(this, getPackageName());
            tvVersion.setText("V" + versionName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 获取当前版本名
     */
    private String getVersionName(Context context,String packageName) throws Exception{
        PackageManager pm =   context.getPackageManager();
        // Flag 0 requests no optional package details; only versionName is read from the result.
        PackageInfo info = pm.getPackageInfo(packageName, 0);
        return info.versionName;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }
}
