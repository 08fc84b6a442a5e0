/*
 * Shows an in-app message as a view tree built from its configuration. The constructor collects
 * the image file URLs, a background task decodes them into a map keyed by URL, and on completion
 * the frame builds and adds its layout. The layout splits a percent-sized box into ordered rows of
 * percent-sized image, title, description and button elements, then adds a background, an optional
 * circular image and an optional close button. Fields set while collecting URLs and building rows
 * (image file name, button section height, template type) are read by later steps, so that order
 * matters. Button clicks run the configured action, log an event, and complete or disable the
 * activity.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKProperties;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.DimensionUtils;
import com.quadavan.activity.badges.BadgeMessage;
import com.quadavan.activity.inappmessage.InAppMessageActionHandler;
import com.quadavan.activity.inappmessage.InAppMessageHelper;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppMessageConfig;
import com.quadavan.activity.inappmessage.pojos.SectionElement;
import com.quadavan.activity.inappmessage.pojos.SectionRow;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.ActivityLauncher;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.ActivityEventLogger;
import com.quadavan.uicomponents.BkGifView;
import com.quadavan.uicomponents.RoundedLinearLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ColorUtils;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.ScreenUtils;
import com.quadavan.utils.ScrollConstants;
import com.quadavan.utils.ScrollUtils;
import com.quadavan.utils.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageFrame extends RelativeLayout {

    /**
     * Source of the message, and of the all-users flag and jid that go into each click event.
     */
    private ActivityConfig activityData;
    /**
     * Empty until buildLayout stores the value returned by InAppMessageHelper.configureLayout; it
     * is passed to the action handler on each click.
     */
    protected String trackingId = "";
    private InAppMessage inAppMessage;
    /**
     * Defaults to 1 and is overwritten from the config at the start of buildLayout, before
     * createSections reads it for widths and image sizing.
     */
    private int templateType = 1;
    /**
     * Image name of the last type 1 element found by getImageUrls in row order, or empty when
     * there is none; used for both the bitmap map key and the GIF file path.
     */
    private String imageFileName = "";
    /**
     * buttonCount is counted by getImageUrls. buttonSectionHeight is set by createSections to the
     * height of the most recently built button, then read by buildLayout for the background height
     * and by configureLayout.
     */
    private int  buttonCount=0, buttonSectionHeight=0;
    private SurveyCompletionListener surveyCallback;
    private ActionHandler actionHandler;

    /**
     * Requires data to carry the message. Image decoding starts at once off the UI thread, and the
     * frame stays empty until the task finishes and adds the built layout.
     */
    public InAppMessageFrame(Context context, ActivityConfig data, SurveyCompletionListener callback) {
        super(context);
        this.surveyCallback = callback;
        activityData = data;
        inAppMessage = activityData.getActivityData();
        actionHandler=new ActionHandler(this);
        List<String> images = getImageUrls();
        new ImageLoadTask(this).execute(images.toArray(new String[images.size()]));
    }

    /**
     * Chooses localized text by element type (2 title, 3 desc, 4 btn-1 for index 0 and btn-2
     * otherwise, 5 btn-2) and falls back to the element's own text when the map or entry is null;
     * either result goes through resolveText. Example: a type 4 element with index 1 and no btn-2
     * entry shows its own text.
     */
    private static String getElementText(SectionElement element, InAppMessageConfig config) {
        String finalText=null;
        Map<String,Object> messages=config.getLocalizedTexts();
        if(messages !=null) {
            switch (element.getType()) {
                case 2:
                    finalText = getMapString(messages, "title");
                    break;

                case 3:
                    finalText = getMapString(messages, "desc");
                    break;

                case 4:
                   if( element.getIndex()==0){
                       finalText = getMapString(messages, "btn-1");
                   }else{
                       finalText = getMapString(messages, "btn-2");
                   }
                    break;

                case 5:
                    finalText = getMapString(messages, "btn-2");
                    break;
            }
        }

        if(finalText == null){
            finalText = element.getText();
        }
        return config.resolveText(finalText);
    }

    @Nullable
    private static String getMapString(Map<String, Object> messages, String key) {
        Object localObj = messages.get(key);
        String finalText=null;
        if (localObj != null) {
            finalText = localObj.toString();
        }
        return finalText;
    }

    /**
     * Builds the click event body. A JSONException is only logged, so the caller gets the object
     * with whatever fields were added before the failure. jid is left out when null or empty, and
     * localeCode is added only for badge messages.
     */
    protected static JSONObject buildEventJson(SectionElement element, InAppMessage inAppMessage, int rewardCriteria, String jid) {
        JSONObject eventJson=null;
        try {
            eventJson = new JSONObject();
            eventJson.put("activityId", inAppMessage.getConfig().getActivityId());
            eventJson.put("activityType", BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
            eventJson.put("campaignId", inAppMessage.getConfig().getCampaignId());
            eventJson.put("elementId", element.getElementId());
            eventJson.put("reT", element.getActionType());
            eventJson.put("allUsersFlag", rewardCriteria);
            if(!TextUtils.isEmpty(jid)) {
                eventJson.put("jid", jid);
            }

            JSONObject platformJson = new JSONObject();
            platformJson.put("platform", DeviceInfo.PLATFORM);
            platformJson.put("version", DeviceInfo.getVersion());
            platformJson.put("deviceName", DeviceInfo.getDeviceName());
            eventJson.put("platform", platformJson);

            if(inAppMessage instanceof BadgeMessage){
                eventJson.put("localeCode",((BadgeMessage)inAppMessage).getLocaleCode());
            }

        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "Json exception");
        }
        return eventJson;
    }

    /**
     * Builds the whole view tree from the decoded bitmaps and runs on the UI thread from the image
     * task. Rows must be created before the background, because building button sections sets
     * buttonSectionHeight, which the background height and configureLayout then use.
     */
    private View buildLayout(Map<String, Bitmap> imageMap) {
        templateType = inAppMessage.getConfig().getTemplateType();
        LayoutParams superLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout superLayout = new RelativeLayout(getContext());
        superLayout.setContentDescription("superLayout");
        superLayout.setLayoutParams(superLayoutParams);
        superLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout frameLayout = new RelativeLayout(getContext());
        ImageView backgroundImageView = new ImageView(getContext());
        backgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(backgroundImageView);
        RelativeLayout backgroundLayout = new RelativeLayout(getContext());
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setContentDescription("mainLayout");
        // The rounded layout replaces the plain one before its id, orientation and layout params
        // are set, so those settings land on whichever instance is kept; below Jelly Bean the
        // plain layout is used.
        if (inAppMessage.getConfig().getCornerType() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainLayout = new RoundedLinearLayout(getContext());
        }
        superLayout.setId(R.id.IAM_ID_MAIN_LAYOUT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setId(R.id.IAM_ID_INNER_LAYOUT);
        int orientation = ScreenUtils.getOrientation(getContext());
        // Width percent is 0 in portrait and 50 otherwise; createSections makes the same choice so
        // element widths are computed against the main layout's width.
        int layoutWidthPercent = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 50;
        int layoutHeightPercent = 60;
        // Height percent starts at 60. Templates 1, 2, 3 and 9 use 65 in portrait and 80
        // otherwise; 5 and 10 use 50 and 80; 6 uses 40 in portrait and 60 otherwise; 4, 7,
        // non-full-screen 8 and unknown types keep 60 in portrait and use 80 otherwise;
        // full-screen 8 uses 100 by 100.
        switch (inAppMessage.getConfig().getTemplateType()) {
            case 1:
            case 2:
            case 3:
            case 9:
                if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    layoutHeightPercent = 65;
                } else {
                    layoutHeightPercent = 80;
                }
                break;
            case 4:
            case 7:
                if (ScreenUtils.getOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT) {
                    layoutHeightPercent = 80;
                }
                break;
            case 5:
            case 10:
                if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    layoutHeightPercent = 50;
                } else {
                    layoutHeightPercent = 80;
                }
                break;
            case 6:
                if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                    layoutHeightPercent = 40;
                }
                break;
            case 8:
                if (inAppMessage.getConfig().getFullScreen() == 1) {
                    layoutWidthPercent = 100;
                    layoutHeightPercent = 100;
                } else if (ScreenUtils.getOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT) {
                    layoutHeightPercent = 80;
                }
                break;
            default:
                if (ScreenUtils.getOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT) {
                    layoutHeightPercent = 80;
                }
                break;
        }
        int layoutWidth = DimensionUtils.getLayoutSize(true, layoutWidthPercent, getContext());
        int layoutHeight = DimensionUtils.getLayoutSize(false, layoutHeightPercent, getContext());
        BKUtilLogger.showDebugLog("bk_test", "layout height:" + layoutHeight);
        LayoutParams mainLayoutParams = new LayoutParams(layoutWidth, layoutHeight);
        LayoutParams frameLayoutParams;
        // For template 4 the frame height is half the circle size plus the box height; at XHIGH
        // density, 215 / 2 = 107 by integer division, so a 1000 pixel box gives a 1107 pixel
        // frame.
        if (templateType == 4) {
            // leave room above the content for the top half of the circular image
            mainLayoutParams.setMargins(0, DensityDimen.getDensityScaledSize(getContext()) / 2, 0, 0);
            frameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityDimen.getDensityScaledSize(getContext()) / 2 + layoutHeight);
        } else {
            frameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.setLayoutParams(frameLayoutParams);
        mainLayout.setLayoutParams(mainLayoutParams);
        backgroundLayout.setLayoutParams(mainLayoutParams);
        ArrayList<SectionRow> rows = inAppMessage.getConfig().getSections();
        backgroundLayout.setBackgroundColor(Color.WHITE);
        // Sorts rows ascending by order. Collections.sort is stable, so rows with equal order keep
        // their configured sequence.
        Collections.sort(rows, new Comparator<SectionRow>() {

            public int compare(SectionRow p1, SectionRow p2) {
                return p1.getOrder() == p2.getOrder() ? 0 : (p1.getOrder() > p2.getOrder() ? 1 : -1);
            }
        });
        LinearLayout rowContainer = new LinearLayout(getContext());
        int remainingHeight = layoutHeight;
        for (int i = 0; i < rows.size(); i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            SectionRow row = rows.get(i);
            // Each row height is rounded from its percent. Example: layoutHeight 1001 with two 50
            // percent rows rounds 500.5 to 501 for each, remainingHeight ends at -1, so the last
            // row becomes 500 and the rows total 1001. Percentages summing past 100 shrink the
            // last row the same way.
            double rowHeight = (int) Math.round(layoutHeight * row.getHeightPercent() / 100.0);
            remainingHeight = (int) (remainingHeight - rowHeight);
            // the last row takes up whatever rounding left over
            if (i == rows.size() - 1 && remainingHeight != 0) {
                rowHeight += remainingHeight;
            }
            ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rowHeight);
            rowLayout.setLayoutParams(rowParams);
            rowContainer.setLayoutParams(rowParams);
            // createSections receives the adjusted height, so the last row's element percentages
            // include the absorbed rounding.
            rowLayout.addView(createSections(row.getElements(), (int) rowHeight, imageMap));
            mainLayout.addView(rowLayout);
        }
        frameLayout.addView(mainLayout);
        // Template 8 builds no image element (createSections skips type 1 for it); instead the
        // message image becomes the bitmap of the first sorted row, looked up with the same file
        // URL key used when loading.
        if (templateType == 8) {
            if (inAppMessage.getConfig().getFullScreen() == 1) {
                InAppMessageHelper.applyBitmap(imageMap.get("file://" + inAppMessage.getConfig().getResourcePath() + File.separator + this.imageFileName),
                        (LinearLayout) mainLayout.getChildAt(0), getContext());
            }
            InAppMessageHelper.applyBitmap(imageMap.get("file://" + inAppMessage.getConfig().getResourcePath() + File.separator + this.imageFileName),
                    (LinearLayout) mainLayout.getChildAt(0), getContext());
        } else {
            int topMargin;
            // The circular image is added after the main layout, so it is drawn over the top edge
            // of the box.
            if (templateType == 4) {
                frameLayout.addView(createCircularImage(imageMap));
                topMargin = DensityDimen.getDensityScaledSize(getContext()) / 2;
            } else {
                topMargin = 0;
            }
            // The background image is the box height minus the last built button's section height,
            // or the full box height when there are no buttons; for template 4 it is pushed down
            // by the same half-circle margin as the main layout.
            LayoutParams backgroundParams = new LayoutParams(layoutWidth, layoutHeight - this.buttonSectionHeight);
            if (templateType == 4) {
                backgroundParams.setMargins(0, topMargin, 0, 0);
            }
            backgroundImageView.setLayoutParams(backgroundParams);
            String backgroundImage = inAppMessage.getConfig().getBackgroundImage();
            // An empty background image name means a solid colour. A colour string that is not
            // #RRGGBB or #AARRGGBB leaves the default background, as with the other colours.
            if (backgroundImage.isEmpty()) {
                if (ColorUtils.isValidHexColor(inAppMessage.getConfig().getBackgroundColor())) {
                    backgroundImageView.setBackgroundColor(Color.parseColor(inAppMessage.getConfig().getBackgroundColor()));
                }
            } else {
                // A file that failed to load has no map entry, so applyBitmap receives null.
                InAppMessageHelper.applyBitmap(imageMap.get("file://" + inAppMessage.getConfig().getResourcePath() + File.separator + backgroundImage),
                        backgroundImageView, getContext());
            }
        }
        superLayout.addView(frameLayout);
        // configureLayout runs after every row exists and receives the final buttonSectionHeight;
        // its return value becomes the trackingId passed on each click.
        trackingId = InAppMessageHelper.configureLayout(frameLayout, inAppMessage, this.buttonSectionHeight);
        if (inAppMessage.getConfig().getCloseButtonFlag() == 1) {
            superLayout.addView(createCloseButton());
        }
        return superLayout;
    }

    /**
     * Builds the top-right close button. Clicking it only calls onClosed on the callback, with no
     * event logging or activity completion. When the manager has UI preferences, they restyle it
     * as the skip button.
     */
    private ImageButton createCloseButton() {
        ImageButton closeButton = new ImageButton(getContext());
        LayoutParams closeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.IAM_ID_MAIN_LAYOUT);
        closeButton.setId(R.id.IAM_ID_CLOSE_BUTTON);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setImageResource(R.drawable.close_new);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        if (BKManager.getInstance().uiPreferences != null) {
            BKManager.getInstance().uiPreferences.setPreferencesForImageButton(closeButton,BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surveyCallback.onClosed();
            }
        });
        return closeButton;
    }

    /**
     * Builds one row as a horizontal, centred strip. Each element's size is its width percent of
     * the row width and its height percent of the row height. Types 1 (image), 2 (title), 3
     * (description) and 4 (button) produce views; any other type adds nothing.
     */
    private View createSections(ArrayList<SectionElement> sectionsList, int sectionLayoutHeight, Map<String, Bitmap> imageMap) {
        LinearLayout sectionsLayout = new LinearLayout(getContext());
        sectionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        sectionsLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sectionsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sectionsLayout.setLayoutParams(sectionsLayoutParams);
        // Uses the same width choice as buildLayout: 100 percent for full-screen template 8,
        // otherwise 0 in portrait and 50 in landscape.
        int sectionLayoutWidth=0;
        if(templateType==8 && inAppMessage.getConfig().getFullScreen()==1){
             sectionLayoutWidth = DimensionUtils.getLayoutSize(true, 100, getContext());
        }else if(ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ){
            sectionLayoutWidth =DimensionUtils.getLayoutSize(true, 0, getContext());
        }else{
            sectionLayoutWidth = DimensionUtils.getLayoutSize(true, 50, getContext());
        }

        for (int i = 0; i < sectionsList.size(); i++) {
            final SectionElement section = sectionsList.get(i);

            double sectionHeight = sectionLayoutHeight * section.getHeightPercent() / 100.0;
            double sectionWidth = sectionLayoutWidth * section.getWidthPercent() / 100.0;

            BigDecimal heightDefaultBD = new BigDecimal(sectionHeight);
            heightDefaultBD.setScale(2, BigDecimal.ROUND_CEILING);
            BKUtilLogger.showDebugLog("bk_test", "section height:" + heightDefaultBD + " section element type:" + section.getType() + " section width: " + sectionWidth);

            // Width and height are truncated to int, so a computed 37.8 becomes 37.
            LinearLayout.LayoutParams sectionElementParams = new LinearLayout.LayoutParams((int) sectionWidth, (int) heightDefaultBD.floatValue());

            // Horizontal paddings are percentages of the row width and vertical ones of the row
            // height; the percent values are truncated to int first.
            float paddingLeft = percentOf((int) section.getPaddingLeft(), sectionLayoutWidth);
            float paddingRight = percentOf((int) section.getPaddingRight(), sectionLayoutWidth);
            float paddingTop = percentOf((int) section.getPaddingTop(), sectionLayoutHeight);
            float paddingBottom = percentOf((int) section.getPaddingBottom(), sectionLayoutHeight);

            InAppMessageConfig config = inAppMessage.getConfig();
            if (section.getType() == 1) {
                // Template 8 shows its image as the first row's bitmap in buildLayout, so no image
                // view is created here.
                if (templateType == 8) {

                } else {
                    BkGifView gifImage = new BkGifView(getContext());
                    // Images are made square on the shorter side, so a 300 by 200 section becomes
                    // 200 by 200. When width is at least the height, templates 7 and 9 keep the
                    // full percent rectangle instead.
                    if (sectionHeight > sectionWidth) {
                        int maxSize = (int) sectionWidth;
                        sectionElementParams = new LinearLayout.LayoutParams(maxSize, maxSize);
                    } else {
                        if (templateType == 7 || templateType == 9) {
                        } else {
                            int maxSize = (int) sectionHeight;
                            sectionElementParams = new LinearLayout.LayoutParams(maxSize, maxSize);
                        }
                    }

                    BKUtilLogger.devD("sectionElementParams :" + sectionElementParams.width + ", height : " + sectionElementParams.height);
                    gifImage.setLayoutParams(sectionElementParams);
                    String imagePath = "file://" + config.getResourcePath() + File.separator + imageFileName;
                    if (config.isGif()) {
                        try {
                            gifImage.setGifPath(config.getResourcePath() + File.separator + imageFileName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        InAppMessageHelper.applyBitmap(imageMap.get(imagePath), gifImage, getContext());
                    }
                    gifImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    sectionsLayout.addView(gifImage);
                }

            } else if (section.getType() == 3) {

                // The description sits in a ScrollView so long text can scroll inside the row. The
                // text view's final params are paramsTv, which match the scroll view's width and
                // wrap the text's height.
                ScrollView sv = new ScrollView(getContext());
                RelativeLayout.LayoutParams layoutConfig = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutConfig.addRule(RelativeLayout.CENTER_HORIZONTAL);
                sv.setLayoutParams(layoutConfig);
                TextView sectionTextView = new TextView(getContext());
                RelativeLayout.LayoutParams paramsTv = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                paramsTv.addRule(RelativeLayout.CENTER_HORIZONTAL);
                sectionTextView.setLayoutParams(sectionElementParams);
                sectionElementParams.setMargins((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
                sectionTextView.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
                // A colour that fails the hex check is logged and the view keeps its default text
                // colour; the title and button branches do the same.
                if (ColorUtils.isValidHexColor(section.getTextColor())) {
                    sectionTextView.setTextColor(Color.parseColor(section.getTextColor()));
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }

                // The configured text size is scaled for the device by the helper, then applied in
                // sp units.
                float size = InAppMessageHelper.getScaledTextSize(section.getTextSize(), getContext());
                sectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                ViewUtils.setFormattedText(sectionTextView, getElementText(section, config));
                InAppMessageHelper.applyFontStyle(section.getFontStyle(), sectionTextView);
                InAppMessageHelper.applyAlignment(section.getAlignment(), sectionTextView, getElementText(section, config));
                sectionTextView.setLayoutParams(paramsTv);
                sv.addView(sectionTextView);
                sectionsLayout.addView(sv);
                ScrollUtils.scrollToEdge(sv, ScrollConstants.Edge.BOTTOM, 1000);
            } else if (section.getType() == 2) {
                TextView sectionTextView = new TextView(getContext());
                sectionTextView.setLayoutParams(sectionElementParams);
                // Titles get half again as much top margin as the configured padding, so a top
                // padding of 40 becomes 60.
                paddingTop = paddingTop + (paddingTop / 2);
                sectionElementParams.setMargins((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
                if (ColorUtils.isValidHexColor(section.getTextColor())) {
                    sectionTextView.setTextColor(Color.parseColor(section.getTextColor()));
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }
                float size = InAppMessageHelper.getScaledTextSize(section.getTextSize(), getContext());
                sectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                sectionTextView.setText(getElementText(section, config));
                sectionTextView.setEllipsize(TextUtils.TruncateAt.END);
                sectionsLayout.addView(sectionTextView);
                InAppMessageHelper.applyAlignment(section.getAlignment(), sectionTextView, getElementText(section, config));
                InAppMessageHelper.applyFontStyle(section.getFontStyle(), sectionTextView);
            } else if (section.getType() == 4) {

                final Button sectionButton = new Button(getContext());
                sectionButton.setLayoutParams(sectionElementParams);
                // Each button overwrites buttonSectionHeight, so with several buttons the last one
                // built, in row and element order, sets the value buildLayout uses.
                buttonSectionHeight = (int) sectionHeight;
                sectionElementParams.setMargins((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);

                if (ColorUtils.isValidHexColor(section.getTextColor())) {
                    sectionButton.setTextColor(Color.parseColor(section.getTextColor()));
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");
                }
                float size = InAppMessageHelper.getScaledTextSize(section.getTextSize(), getContext());
                sectionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                sectionButton.setText(getElementText(section, config));
                sectionButton.setEllipsize(TextUtils.TruncateAt.END);
                sectionButton.setSingleLine(true);
                sectionButton.setHorizontallyScrolling(false);
                InAppMessageHelper.applyAlignment(section.getAlignment(), sectionButton, getElementText(section, config));
                String colorStr = section.getBackgroundColor();
                if (ColorUtils.isValidHexColor(colorStr)) {
                    // With gradient flag 1, the configured colour is painted at the bottom and the
                    // helper's derived colour at the top. setBackground needs Jelly Bean, so older
                    // versions use setBackgroundDrawable.
                    if (section.getGradientFlag() == 1) {
                        int[] colorsBg = {Color.parseColor(colorStr), InAppMessageHelper.getGradientColor(colorStr)};
                        GradientDrawable gradientBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsBg);
                        gradientBg.setCornerRadius(0f);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            sectionButton.setBackground(gradientBg);
                        } else {
                            sectionButton.setBackgroundDrawable(gradientBg);
                        }
                    } else {
                        sectionButton.setBackgroundColor(Color.parseColor(colorStr));
                    }
                } else {
                    BKUtilLogger.showErrorLog("bk", "Invalid hexcode");

                }
                // The action handler runs the action, logs the event and applies the dismiss rule
                // first; onCompleted is then called for every action type except 7, which is only
                // logged as share.
                sectionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /** track click event **/
                        onElementClicked(section, sectionButton);


                        if (section.getActionType() != 7) {
                            surveyCallback.onCompleted();
                        } else {
                            BKUtilLogger.showInfoLog("bk_test", "Action type share");
                        }

                    }
                });
                // In landscape the button's internal padding is cleared.
                if(ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE){
                    sectionButton.setPadding(0,0,0,0);
                }
                sectionsLayout.addView(sectionButton);

            }


        }
        return sectionsLayout;
    }

    /**
     * Delegates to ActionHandler, passing the trackingId that buildLayout set.
     */
    protected void onElementClicked(final SectionElement section, final Button sectionButton) {
        actionHandler.handleClick(section, sectionButton.getContext(),inAppMessage,surveyCallback,trackingId);
    }

    /**
     * Makes a square view of the density-based size, centred horizontally at the top of the frame.
     * GIFs load from the file path; other images come from the map, and a missing entry sets a
     * null bitmap.
     */
    private View createCircularImage(Map<String, Bitmap> imageMap) {
        BKIAMCircularImageView circularImageView = new BKIAMCircularImageView(getContext());
        LayoutParams rLayout = new LayoutParams(DensityDimen.getDensityScaledSize(getContext()), DensityDimen.getDensityScaledSize(getContext()));
        rLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        circularImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        circularImageView.setLayoutParams(rLayout);
        InAppMessageConfig config = inAppMessage.getConfig();
        String imagePath = "file://" + config.getResourcePath() + File.separator + imageFileName;
        if (config.isGif()) {
            try {
                circularImageView.setGifPath(config.getResourcePath() + File.separator + imageFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            circularImageView.setImageBitmap(imageMap.get(imagePath));
        }
        return circularImageView;
    }


    /**
     * Multiplies and divides in int before widening to float, so fractions drop: 5 percent of 1079
     * is 5395 / 100 = 53.
     */
    private float percentOf(int percent, int parentHeight) {
        return (percent * parentHeight / 100);
    }

    /**
     * Builds an empty frame: no message, action handler or image task is set up, so no layout is
     * ever added.
     */
    public InAppMessageFrame(Context context) {
        super(context);
    }

    /**
     * Returns two URLs, the background image first and the message image second. Walking the
     * sorted rows, it stores the last type 1 element's image name in imageFileName and counts type
     * 4 elements in buttonCount. It runs in the constructor, before buildLayout reads those
     * fields.
     */
    private List<String> getImageUrls() {
        List<String> images = new ArrayList<>();
        images.add("file://" + inAppMessage.getConfig().getResourcePath() + File.separator + inAppMessage.getConfig().getBackgroundImage());
        ArrayList<SectionRow> sections = inAppMessage.getConfig().getSections();
        Collections.sort(sections, new Comparator<SectionRow>() {

            public int compare(SectionRow p1, SectionRow p2) {
                return p1.getOrder() == p2.getOrder() ? 0 : (p1.getOrder() > p2.getOrder() ? 1 : -1);
            }
        });
        for (int i = 0; i < sections.size(); i++) {
            SectionRow row = sections.get(i);
            for (int k = 0; k < row.getElements().size(); k++) {
                if (row.getElements().get(k).getType() == 1)
                    imageFileName = row.getElements().get(k).getImageName();
                if (row.getElements().get(k).getType() == 4)
                    buttonCount++;
            }
        }
        images.add("file://" + inAppMessage.getConfig().getResourcePath() + File.separator + imageFileName);

        return images;
    }

    /**
     * Decodes the image files off the UI thread, then builds the layout on it. Holding the frame
     * only weakly lets a discarded frame be collected, and the result is then dropped.
     */
    private static class ImageLoadTask extends AsyncTask<String, Void, Object> {
        private final WeakReference<InAppMessageFrame> outer;

        private ImageLoadTask(InAppMessageFrame outer) {
            this.outer = new WeakReference<>(outer);
        }

        @Override
        protected Object doInBackground(String... strings) {
            return loadImages(strings);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast holds because doInBackground always returns the map from loadImages.
            showFrame((Map<String, Bitmap>) result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected Map<String, Bitmap> loadImages(String... urls) {
            Map<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
            for (String imageUrl : urls) {
                try {
                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream input = connection.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        imageMap.put(imageUrl, bitmap);
                    }
                } catch (Exception e) {
                    BKUtilLogger.showErrorLog("bk_test", " image load exception=" + e.getMessage());
                }
            }
            return imageMap;
        }

        protected void showFrame(Map<String, Bitmap> imageMap) {
            super.onPostExecute(imageMap);
            final InAppMessageFrame inst = outer.get();
            // The frame was collected before loading finished, so nothing is built.
            if (inst == null) {
                return;
            }
            View view = inst.buildLayout(imageMap);
            inst.addView(view);
        }
    }

    /**
     * Runs a clicked element's action, logs the click event and applies the element's dismiss
     * rule. It reads activityData through a weak reference to the frame.
     */
    private final class ActionHandler{
        private final WeakReference<InAppMessageFrame> outer;
        public ActionHandler(InAppMessageFrame outer) {
            this.outer= new WeakReference<>(outer);
        }

        public void handleClick(SectionElement section, Context context, InAppMessage inAppMessage, SurveyCompletionListener surveyCallback, String trackingId) {
            int dismissType = section.getDismissType();
            InAppMessageActionHandler handler = new InAppMessageActionHandler(context, section, surveyCallback, inAppMessage);
            // The action runs before the event body is built and sent.
            handler.handleAction(section.getActionType(), trackingId, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());

            final InAppMessageFrame inst = outer.get();
            JSONObject eventJson = buildEventJson(section, inAppMessage, inst.activityData.getAllUsersFlag(), inst.activityData.getJid());

            // Action type 7 sends no click event here.
            if (section.getActionType() != 7) {
                ActivityEventLogger inAppEventLogger = new ActivityEventLogger(context);
                inAppEventLogger.sendEvent(eventJson);
            } else {
                BKUtilLogger.showInfoLog("bk_test", "Action type share");
            }

            // Dismiss type 1 and any unknown type complete the activity with false, and type 2
            // completes it with true. Type 3 sends the same event body as a don't-show-again event
            // and then disables the activity.
            switch (dismissType) {
                case 1:
                    new ActivityLauncher(context).completeActivity(inAppMessage.getConfig().getActivityId(), inAppMessage.getConfig().getCampaignId(), false);
                    break;

                case 2:
                    new ActivityLauncher(context).completeActivity(inAppMessage.getConfig().getActivityId(), inAppMessage.getConfig().getCampaignId(), true);
                    break;
                case 3:
                    ActivityEventLogger inAppEventLogger = new ActivityEventLogger(context);
                    inAppEventLogger.sendEvent(eventJson, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_DONT_SHOW_AGAIN);
                    new ActivityLauncher(context).disableActivity(inAppMessage.getConfig().getActivityId(), inAppMessage.getConfig().getCampaignId());
                    break;
                default:
                    new ActivityLauncher(context).completeActivity(inAppMessage.getConfig().getActivityId(),inAppMessage.getConfig().getCampaignId(),false);
                    break;
            }

        }
    }
}
