/*
 * Builds a certification diploma popup from a layout and fills it with the logged user's company
 * logo, the certification title, its manager and a validity date. The constructor inflates the
 * view without attaching it, so the caller adds the public view to the root. The popup leaves in
 * two ways: the Finish button removes it from the root, and a horizontal swipe on the main layout
 * slides it off to the side and removes it from its parent when the animation ends. The validity
 * date is the expiration date, or else now plus the valid days, or else none, which is shown as
 * permanent.
 */
package com.ke.retailheroes.ui.paths.certification;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.certification.Certification;
import com.ke.retailheroes.util.DateUtils;
import com.ke.retailheroes.util.images.ImageUtils;
import com.ke.utils.gestures.OnSwipeListener;
import com.ke.views.circledimageview.CircledImageView;

import java.util.Date;

public class CertificationDiplomaHolder {
    /**
     * Inflated with attachToRoot false, so it is not in the hierarchy until the caller adds it.
     */
    public View view;
    private View mLytDiploma;
    private Button mBtnFinish;

    private ImageView mImgCompanyLogo;
    private TextView mTxtCompanyLogo;
    private TextView mTxtCertTitle;
    private View mLytCertManager;
    private CircledImageView mImgCertManagerAvatar;
    private TextView mTxtCertManagerName;
    private TextView mTxtValidity;

    private GestureDetector mGestureDetector;

    /**
     * Vertical swipes return false and leave the popup in place. A left swipe moves it by -400
     * pixels and a right swipe by +400, while fading alpha to 0 and rotating 0.2 degrees over 200
     * ms.
     */
    private OnSwipeListener mSwipeListener = new OnSwipeListener() {
        @Override
        public boolean onSwipe(OnSwipeListener.Direction direction) {
            if (direction==OnSwipeListener.Direction.up || direction==OnSwipeListener.Direction.down) return false;

            float x = direction==OnSwipeListener.Direction.left ? -400 : 400;

            ViewCompat.animate(view)
                    .translationXBy(x)
                    .translationZ(-50)
                    .alpha(0)
                    .rotationBy(0.2f)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Removes the animated view from whatever parent it has at that
                            // moment. The null check covers a view that is already detached, for
                            // example by the Finish button during the animation.
                            ViewParent parent = view.getParent();
                            if (parent!=null) ((ViewGroup)parent).removeView(view);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    });

            return true;
        }
    };

    public CertificationDiplomaHolder(Activity parent, final ViewGroup root, Certification certification) {
        // Fed by the touch listener set on the main layout in bindViews, which routes swipes to
        // mSwipeListener.
        mGestureDetector = new GestureDetector(parent, mSwipeListener);

        LayoutInflater inflater = parent.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_certification_diploma, root, false);

        bindViews(view);

        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(root);
            }
        });

        // The long literals make the product a long, because 30 days is 30*3600*24*1000 =
        // 2,592,000,000 ms, above the int limit. With no expiration date and zero valid days,
        // validity stays null.
        Date validity = certification.getExpirationDate();
        if (validity==null && certification.getValidDays()>0)
            validity = new Date(System.currentTimeMillis()+(certification.getValidDays() * 3600L * 24L * 1000L));

        // Uses the logged user's company, not one carried by the certification.
        bindData(Application.getInstance().getLoggedUser().getCompany(), certification, validity);
    }

    private void dismiss(ViewGroup root) {
        root.removeView(view);
    }

    protected void bindViews(View view) {
        mImgCompanyLogo = (ImageView) view.findViewById(R.id.im_company_logo);
        mTxtCompanyLogo = (TextView) view.findViewById(R.id.txt_company_logo);
        mTxtCertTitle = (TextView) view.findViewById(R.id.txt_title);
        mLytCertManager = view.findViewById(R.id.lyt_certmanager);
        mImgCertManagerAvatar = (CircledImageView) view.findViewById(R.id.img_pic);
        mTxtCertManagerName = (TextView) view.findViewById(R.id.txt_manager_name);
        mTxtValidity = (TextView) view.findViewById(R.id.txt_date);
        mBtnFinish = (Button) view.findViewById(R.id.btn_finish);

        mLytDiploma = view.findViewById(R.id.lyt_popup_main);
        // Returning true consumes every touch on the diploma, so the detector sees the full
        // gesture and touches do not reach views behind the popup.
        mLytDiploma.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    public void bindData(Company company, Certification certification, Date validity) {
        // Uses the white logo variant, unlike the intro screen, which uses the regular logo URL.
        setCompanyLogo(company.getLogo_url_white(), company.getName());

        mTxtCertTitle.setText(certification.getTitle());

        // With no owner, the whole manager row is hidden rather than left blank.
        if (certification.getOwner()!=null) {
            String pic = ImageUtils.transformForAvatarSmall(certification.getOwner().getPicUrl());
            Glide.with(mImgCertManagerAvatar.getContext())
                    .load(pic)
                    .into(mImgCertManagerAvatar);
            mTxtCertManagerName.setText(certification.getOwner().getName());
        } else {
            //No manager: Hide the view.
            mLytCertManager.setVisibility(View.GONE);
        }

        // A null validity means the certification never expires, so the permanent label replaces a
        // date.
        if (validity==null) mTxtValidity.setText(R.string.permanent);
        else mTxtValidity.setText(DateUtils.formatLongDate(validity));

    }

    /**
     * A null or empty URL shows the company name as text. Otherwise Glide loads the logo with no
     * placeholder.
     */
    public void setCompanyLogo(String url, String title) {
        if (url == null || url.isEmpty()) {
            mImgCompanyLogo.setVisibility(View.GONE);
            mTxtCompanyLogo.setVisibility(View.VISIBLE);
            mTxtCompanyLogo.setText(title);
        } else {
            mImgCompanyLogo.setVisibility(View.VISIBLE);
            mTxtCompanyLogo.setVisibility(View.GONE);
            Glide.with(mImgCompanyLogo.getContext())
                    .load(url)
                    .into(mImgCompanyLogo);
        }
    }

}
