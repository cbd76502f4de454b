/*
 * Binds a user certification card whose background, medal and expiry lines depend on the
 * certification's expiry state. The company logo is set separately through setCompanyLogo, which
 * shows either a loaded image or a fallback text.
 */
package com.ke.retailheroes.ui.general.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ke.retailheroes.R;
import com.ke.retailheroes.model.certification.UserCertification;
import com.ke.retailheroes.util.DateUtils;

public class UserCertificationHolder extends RecyclerView.ViewHolder {

    public View mRoot;
    public ImageView mImgMedal;

    public TextView mTxtTitle;
    public TextView mTxtCompanyLogo;
	public ImageView mImgCompanyLogo;

	public View mLytExpiration;
	public TextView mTxtExpirationLegend;
    public TextView mTxtExpirationDate;

    public UserCertificationHolder(View itemView) {
        super(itemView);
        mRoot = itemView.findViewById(R.id.lyt_root);
        mImgMedal = itemView.findViewById(R.id.img_medal);
        mTxtTitle =  itemView.findViewById(R.id.txt_title);
        mTxtCompanyLogo = itemView.findViewById(R.id.txt_company_logo);
	    mImgCompanyLogo = itemView.findViewById(R.id.im_company_logo);
	    mLytExpiration = itemView.findViewById(R.id.lyt_expires);
	    mTxtExpirationLegend = itemView.findViewById(R.id.txt_date_legend);
        mTxtExpirationDate = itemView.findViewById(R.id.txt_date);
    }

    public void bind(UserCertification userCertification) {

	    mTxtTitle.setText(userCertification.getTitle());

        // The default background and medal visibility are reset on every bind, because the expired
        // branch changes both and rows are reused.
        mRoot.setBackgroundResource(R.drawable.bkg_card_b);

	    mImgMedal.setVisibility(View.VISIBLE);

	    // Expired
	    if (userCertification.isExpired()) {
			// The medal becomes INVISIBLE rather than GONE, so the card layout keeps its space.
			mImgMedal.setVisibility(View.INVISIBLE);
			mTxtExpirationLegend.setVisibility(View.VISIBLE);
			mTxtExpirationLegend.setText(mTxtExpirationLegend.getResources().getString(R.string.certification_expired));

			mTxtExpirationDate.setVisibility(View.VISIBLE);
			// An expired certification uses DateUtils.format_ddmmyy, while the non-expired branch
			// uses the explicit "dd MMM yyyy" pattern.
			mTxtExpirationDate.setText(DateUtils.format_ddmmyy(userCertification.getExpirationDate()));
			mRoot.setBackgroundResource(R.drawable.bkg_card_g);


		} else if (userCertification.getExpirationDate() != null) {

			// Reached only when the certification is not expired but has an expiration date. The
			// legend gets ": " appended here but not in the expired case.
			mTxtExpirationLegend.setVisibility(View.VISIBLE);
			mTxtExpirationLegend.setText(mTxtExpirationLegend.getResources().getString(R.string.certification_expiration) + ": ");

			mTxtExpirationDate.setVisibility(View.VISIBLE);
			mTxtExpirationDate.setTextColor(ContextCompat.getColor(
					mTxtExpirationDate.getContext(),
					R.color.common_google_signin_btn_text_light));
			mTxtExpirationDate.setText(DateUtils.format(
					userCertification.getExpirationDate(), "dd MMM yyyy"));

	    } else {

			// With no expiration date, both expiry texts are removed from the layout.
			mTxtExpirationLegend.setVisibility(View.GONE);

			mTxtExpirationDate.setVisibility(View.GONE);

		}

	    // The tag lets click handlers recover the bound certification from the row view.
	    itemView.setTag(userCertification);
    }

    public void setCompanyLogo(String url, String fallbackIfUrlIsBlank) {
    	// A null or empty URL swaps the logo image for the fallback text. Otherwise the image is
    	// shown and the text is hidden, so exactly one of the two is visible.
    	if (url==null || url.isEmpty()) {
		    mImgCompanyLogo.setVisibility(View.GONE);
		    mTxtCompanyLogo.setVisibility(View.VISIBLE);
		    mTxtCompanyLogo.setText(fallbackIfUrlIsBlank);
	    } else {
    		mImgCompanyLogo.setVisibility(View.VISIBLE);
		    mTxtCompanyLogo.setVisibility(View.GONE);
		    Glide.with(mImgCompanyLogo.getContext())
				    .load(url)
				    .into(mImgCompanyLogo);
	    }
    }
}
