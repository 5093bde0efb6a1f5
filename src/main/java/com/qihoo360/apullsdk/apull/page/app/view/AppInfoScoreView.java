/*
 * Rating summary view that inflates a layout with a total score, a total rating count and five
 * star rows, each holding a star image, a bar and a count. initViews fetches the rows and gives
 * rows 1 through 5 the rating drawable levels 10, 8, 6, 4 and 2, taken from a static cache shared
 * by all instances. bindScore fills the texts and bars from a ScoreData, mapping star5 to row 1
 * down to star1 on row 5. hideScoreViews hides the summary parts but keeps the rows.
 */
package com.qihoo360.apullsdk.apull.page.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import news.SdkConfig;
import news.Resources2;
import news.RatingDrawable;

/**
 * score view for app detail page
 *
 */
public class AppInfoScoreView extends RelativeLayout {

    private View rootView;
    private View scoreRow1, scoreRow2, scoreRow3, scoreRow4, scoreRow5;

    /**
     * Cache of eleven RatingDrawable instances for levels 0 to 10, built once on first use and
     * shared by every instance.
     */
    private static Drawable[] starDrawables;

    public AppInfoScoreView(Context context) {
        super(context);
        initViews();
    }

    public AppInfoScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        rootView =
                LayoutInflater.from(getContext()).inflate(
                        Resources2.Layout2.apullsdk_appdetail_app_info_score_layout, this);

        scoreRow1 = findViewById(Resources2.Id.app_info_comment_score_content_1);
        ImageView img =
                (ImageView) scoreRow1.findViewById(Resources2.Id.app_info_comment_score_img);
        setStarImage(img, 10);

        scoreRow2 = findViewById(Resources2.Id.app_info_comment_score_content_2);
        img = (ImageView) scoreRow2.findViewById(Resources2.Id.app_info_comment_score_img);
        setStarImage(img, 8);

        scoreRow3 = findViewById(Resources2.Id.app_info_comment_score_content_3);
        img = (ImageView) scoreRow3.findViewById(Resources2.Id.app_info_comment_score_img);
        setStarImage(img, 6);

        scoreRow4 = findViewById(Resources2.Id.app_info_comment_score_content_4);
        img = (ImageView) scoreRow4.findViewById(Resources2.Id.app_info_comment_score_img);
        setStarImage(img, 4);

        scoreRow5 = findViewById(Resources2.Id.app_info_comment_score_content_5);
        img = (ImageView) scoreRow5.findViewById(Resources2.Id.app_info_comment_score_img);
        setStarImage(img, 2);
    }

    private static void setStarImage(ImageView imgView, int defaultStar) {
        // If the SDK context is unavailable, the cache stays null and no image is set; the next
        // call tries to build the cache again.
        if (starDrawables == null) {
            Context ctx = SdkConfig.getContext();
            if (ctx != null) {
                starDrawables = new Drawable[11];
                for (int i = 0; i < 11; i++) {
                    starDrawables[i] = new RatingDrawable(ctx, i, false);
                }
            }
        }
        if (imgView != null && starDrawables != null) {
            // Levels above 10 are clamped to the last drawable.
            imgView.setImageDrawable(starDrawables[Math.min(starDrawables.length - 1, defaultStar)]);
        }
    }

    public void bindScore(ScoreData scoreData) {
        TextView tvTotalCount =
                ((TextView) findViewById(Resources2.Id.app_info_comment_score_total_count));
        // Counts above 10000 are shown in units of ten thousand with two decimals; 123456 gives
        // 12.3456, rounded to 12.35. Smaller counts are shown as they are.
        if (scoreData.totalCount > 10000) {
            float common = scoreData.totalCount * 1.0f / 10000;
            BigDecimal common1 = new BigDecimal(common);
            tvTotalCount.setText(String.format(getResources().getString(
                    Resources2.String.apullsdk_app_info_comment_score_total_count_text_1),
                    common1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
        } else {
            tvTotalCount.setText(String.format(getResources().getString(
                    Resources2.String.apullsdk_app_info_comment_score_total_count_text),
                    scoreData.totalCount));
        }
        // The stored score is divided by 20 and rounded half up to one decimal, so 90 gives 4.5.
        int totalScorePos = scoreData.totalScore;
        float totalScore = totalScorePos * 1.0f / 20;
        BigDecimal bigScore = new BigDecimal(totalScore);

        ((TextView) findViewById(Resources2.Id.app_info_comment_score_total_score))
                .setText(String.valueOf(bigScore.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));

        // Each bar gets its star count as a truncated percent of totalCount, so 30 of 120 gives
        // 25. Row 5 holds star1 and row 1 holds star5, matching the star images set in initViews.
        ProgressBar pb =
                (ProgressBar) scoreRow5.findViewById(Resources2.Id.app_info_comment_score_pg);
        pb.setProgress((int) (scoreData.star1 * 100f / (scoreData.totalCount)));
        TextView tv =
                ((TextView) scoreRow5.findViewById(Resources2.Id.app_info_comment_score_tv));
        tv.setText(String
                .format(getResources().getString(
                        Resources2.String.apullsdk_app_info_comment_score_tv_text),
                        scoreData.star1));

        pb = (ProgressBar) scoreRow4.findViewById(Resources2.Id.app_info_comment_score_pg);
        pb.setProgress((int) (scoreData.star2 * 100f / (scoreData.totalCount)));
        tv = ((TextView) scoreRow4.findViewById(Resources2.Id.app_info_comment_score_tv));
        tv.setText(String.format(
                getResources().getString(Resources2.String.apullsdk_app_info_comment_score_tv_text),
                scoreData.star2));

        pb = (ProgressBar) scoreRow3.findViewById(Resources2.Id.app_info_comment_score_pg);
        pb.setProgress((int) (scoreData.star3 * 100f / (scoreData.totalCount)));
        tv = ((TextView) scoreRow3.findViewById(Resources2.Id.app_info_comment_score_tv));
        tv.setText(String.format(
                getResources().getString(Resources2.String.apullsdk_app_info_comment_score_tv_text),
                scoreData.star3));

        pb = (ProgressBar) scoreRow2.findViewById(Resources2.Id.app_info_comment_score_pg);
        pb.setProgress((int) (scoreData.star4 * 100f / (scoreData.totalCount)));
        tv = ((TextView) scoreRow2.findViewById(Resources2.Id.app_info_comment_score_tv));
        tv.setText(String.format(
                getResources().getString(Resources2.String.apullsdk_app_info_comment_score_tv_text),
                scoreData.star4));

        pb = (ProgressBar) scoreRow1.findViewById(Resources2.Id.app_info_comment_score_pg);
        pb.setProgress((int) (scoreData.star5 * 100f / (scoreData.totalCount)));
        tv = ((TextView) scoreRow1.findViewById(Resources2.Id.app_info_comment_score_tv));
        tv.setText(String.format(
                getResources().getString(Resources2.String.apullsdk_app_info_comment_score_tv_text),
                scoreData.star5));
    }

    /**
     * Hides the total score block, the total count, the separator and the star area; the five rows
     * stay visible.
     */
    public void hideScoreViews() {
        rootView.findViewById(Resources2.Id.app_info_comment_score_total_score_ll)
                .setVisibility(View.GONE);
        rootView.findViewById(Resources2.Id.app_info_comment_score_total_count).setVisibility(
                View.GONE);
        rootView.findViewById(Resources2.Id.app_info_comment_score_sep).setVisibility(View.GONE);
        rootView.findViewById(Resources2.Id.app_info_comment_score_star).setVisibility(View.GONE);

    }

    /* app info score data used for layout */
    public static class ScoreData {
        /**
         * Number of ratings for each star level, star1 through star5.
         */
        public int star1;
        public int star2;
        public int star3;
        public int star4;
        public int star5;
        /**
         * Shown after division by 20.
         */
        public int totalScore;
        /**
         * Denominator for every row's percent and the source of the total count text.
         */
        public int totalCount;
    }
}
