/*
 * Shows the stored company's branding for about two seconds and then closes itself. onCreate binds
 * the views and passes the stored company's domain to SelectCompanyController.getCompanyInfo. It
 * then starts one worker that sleeps 2000 ms before finishing the activity on the main thread, and
 * a second worker that calls get() on three preference holders. onResume applies the company's
 * logo or name. When a hex color is set, it also tints the background, the powered-by row and the
 * progress bar to match.
 */
package com.ke.retailheroes.ui.general;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ke.retailheroes.R;
import com.ke.retailheroes.io.preferences.AppPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedAnnouncementPreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedCorporateMessagePreferences;
import com.ke.retailheroes.io.preferences.NoUploadedPreferences.NoUploadedVideoPreferences;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.login.SelectCompanyController;

public class SplashScreen extends BaseScreen {

    /**
     * These fields stay null until ButterKnife.bind in onCreate fills them, so no method may touch
     * them before the layout is set and bound.
     */
    @BindView(R.id.im_main)
    ImageView imMain;
    @BindView(R.id.back_splash)
    LinearLayout backSplash;
    @BindView(R.id.progressSplash)
    ProgressBar progressSplash;
    @BindView(R.id.txt_company)
    TextView txtCompany;
    @BindView(R.id.txt_powered_by)
    TextView txtPoweredBy;
    @BindView(R.id.img_wesay_logo)
    ImageView imgWesayLogo;
    @BindView(R.id.lyt_powered)
    LinearLayout lytPowered;

    @Override
    protected void bindViews() {
    }

    public void startCounter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_splash);
        ButterKnife.bind(this);
        // The stored company must be non-null here, since its domain is read directly and passed
        // on with this screen.
        SelectCompanyController.getCompanyInfo(this, AppPreferences.get().getCompany().getDomain());
        new Thread() {
            @Override
            public void run() {
                try {
                    // Holds the splash for about two seconds; an interrupt is swallowed, so the
                    // screen simply closes early instead of failing.
                    Thread.sleep(2000);
                } catch (InterruptedException ignore) {
                }
                // The transition override and finish are posted back to the main thread rather
                // than run on this sleeping worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }
        }.start();
        // Only calls get() on the three preference holders, off the main thread; the returned
        // objects are not kept here.
        new Thread() {
            @Override
            public void run() {
                NoUploadedAnnouncementPreferences.get();
                NoUploadedCorporateMessagePreferences.get();
                NoUploadedVideoPreferences.get();
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Branding is reapplied on every resume, so a company changed in preferences while the
        // screen was paused is shown when it returns.
        changeCompanyInfo(AppPreferences.get().getCompany());
    }

    private void changeCompanyInfo(Company company) {
        progressSplash.setVisibility(View.VISIBLE);
        // With a logo URL, Glide loads it scaled to fit a 350 by 350 box in ARGB_8888 and the name
        // text is hidden; without one, the company name is shown as text instead.
        if (company.getLogo_url() != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(350, 350);
            Glide.with(this)
                    .load(company.getLogo_url())
                    .apply(requestOptions)
                    .into(imMain);
            txtCompany.setVisibility(View.GONE);
            imMain.setVisibility(View.VISIBLE);
        } else {
            txtCompany.setVisibility(View.VISIBLE);
            imMain.setVisibility(View.GONE);
            txtCompany.setText(company.getName());
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // non-null but malformed color_hex stops this method here.
        if (company.getColor_hex() != null) {
            ColorDrawable cd = new ColorDrawable(Color.parseColor(company.getColor_hex()));
            changeDrawableColor(backSplash.getBackground(), cd);
            lytPowered.setVisibility(View.VISIBLE);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(makeNewIconColor(company.getColor_hex())));
            changeDrawableColor(imgWesayLogo.getDrawable(), colorDrawable);
            progressSplash.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(makeNewIconColor(company.getColor_hex()))));
            progressSplash.setProgressTintList(ColorStateList.valueOf(getResources().getColor(makeNewIconColor(company.getColor_hex()))));
            txtPoweredBy.setTextColor(getResources().getColor(makeNewIconColor(company.getColor_hex())));
        } else {
            // Without a company color, the background falls back to white, the progress drawable
            // is multiplied with dark gray, and the powered-by logo and text use the
            // userProfileStatusBar color.
            changeDrawableColor(backSplash.getBackground(), new ColorDrawable(getResources().getColor(android.R.color.white)));
            progressSplash.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.MULTIPLY);
            lytPowered.setVisibility(View.VISIBLE);
            changeDrawableColor(imgWesayLogo.getDrawable(), new ColorDrawable(getResources().getColor(R.color.userProfileStatusBar)));
            txtPoweredBy.setTextColor(getResources().getColor(R.color.userProfileStatusBar));
        }
    }

    /**
     * Null drawables are left as they are; otherwise the drawable is wrapped and tinted with only
     * the color of the given ColorDrawable.
     */
    private void changeDrawableColor(Drawable icon, ColorDrawable colorDrawable) {
        if (icon != null) {
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, colorDrawable.getColor());
        }
    }

    private int makeNewIconColor(String companyColor) {
        return isBrightColor(Color.parseColor(companyColor)) ? getColorWithAlpha(android.R.color.black, 0.82f) : android.R.color.white;
    }

    /**
     * Perceived brightness is sqrt(0.241*R*R + 0.691*G*G + 0.068*B*B) and counts as bright at 200
     * or more: white gives 255, pure green (0,255,0) gives about 212 and is bright, pure red
     * (255,0,0) gives about 125 and is not.
     */
    public boolean isBrightColor(int color) {
        boolean rtnValue = false;

        if (android.R.color.transparent == color) {
            return true;
        }

        // Perceived brightness from weighted RGB components
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
                * rgb[1] * .691 + rgb[2] * rgb[2] * .068);

        // color is light
        if (brightness >= 200) {
            rtnValue = true;
        }
        return rtnValue;
    }

    /**
     * Keeps the RGB channels and scales only the alpha channel with rounding; an alpha of 255 with
     * ratio 0.82 becomes Math.round(209.1) = 209.
     */
    private int getColorWithAlpha(int color, float ratio) {
        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }
}
