/*
 * Shows a three-level rating (bad, good, excellent) with matching message text and one action
 * button per level: asking or suggesting by email, or rating the app in the store. The starting
 * level arrives as an int argument from newInstance, is mapped to a Rating in onCreate, and is
 * drawn in onViewCreated after bindViews fills the view fields. Tapping an icon then switches
 * levels in place through onClick. The view fields stay null until onViewCreated, so the
 * show*State methods must not run before it. A host activity that implements FeedbackListener is
 * notified after an action button starts its activity.
 */
package jalnevel.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
  public TextView askButton;
  public TextView sendButton;
  public TextView giveButton;
  public TextView commentTitle;
  public TextView commentBody;
  public ImageView badIcon;
  public ImageView goodIcon;
  public ImageView excellentIcon;
  public TextView badLabel;
  public TextView goodLabel;
  public TextView excellentLabel;
  public static final String SELECTED_KEY_ARG = "selected_key";
  /**
   * EXCELLENT is used when the fragment is created without arguments; onCreate overwrites it
   * whenever arguments exist.
   */
  public Rating selectedRating = Rating.EXCELLENT;
  public FeedbackListener listener;

  /**
   * The level is stored as an int under SELECTED_KEY_ARG, so it is kept with the arguments bundle
   * when the fragment is recreated. Callers pass Rating.getScore(); for example, GOOD gives 1.
   */
  public static FeedbackFragment newInstance(int selectedState) {
    FeedbackFragment detailFragment = new FeedbackFragment();
    Bundle args = new Bundle();
    args.putInt(SELECTED_KEY_ARG, selectedState);
    detailFragment.setArguments(args);
    return detailFragment;
  }


  /**
   * Each show*State method sets every control: both texts, which single button is visible, which
   * icon is selected and which label is accented. Moving from any level to any other therefore
   * leaves nothing stale.
   */
  private void showBadState() {
    commentTitle.setText(getContext().getString(R.string.need_help));
    commentBody.setText(getContext().getString(R.string.dont_worry));
    askButton.setVisibility(View.VISIBLE);
    sendButton.setVisibility(View.GONE);
    giveButton.setVisibility(View.GONE);

    badIcon.setSelected(true);
    goodIcon.setSelected(false);
    excellentIcon.setSelected(false);

    badLabel.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
    goodLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
    excellentLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
  }

  private void showExcellentState() {
    commentTitle.setText(getContext().getString(R.string.thank_you));
    commentBody.setText(getContext().getString(R.string.please_give));
    askButton.setVisibility(View.GONE);
    sendButton.setVisibility(View.GONE);
    giveButton.setVisibility(View.VISIBLE);

    badIcon.setSelected(false);
    goodIcon.setSelected(false);
    excellentIcon.setSelected(true);

    badLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
    goodLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
    excellentLabel.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
  }

  private void showGoodState() {
    commentTitle.setText(getContext().getString(R.string.give_suggestion));
    commentBody.setText(getContext().getString(R.string.or_may_be));
    askButton.setVisibility(View.GONE);
    sendButton.setVisibility(View.VISIBLE);
    giveButton.setVisibility(View.GONE);

    badIcon.setSelected(false);
    goodIcon.setSelected(true);
    excellentIcon.setSelected(false);

    badLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
    goodLabel.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
    excellentLabel.setTextColor(getContext().getResources().getColor(R.color.text_color));
  }

  /**
   * The host is picked up only if the context itself implements FeedbackListener; otherwise
   * listener stays null and onClick skips the notification.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof FeedbackListener) {
      listener = (FeedbackListener) context;
    }
  }

  /**
   * Icon taps only redraw the screen. Button taps first start an external activity and then notify
   * the host, so if startActivity throws, the host is not notified.
   */
  @Override public void onClick(View view) {

    if (view.getId() == R.id.imgBad) {
      showBadState();
    } else if (view.getId() == R.id.imgGood) {
      showGoodState();
    } else if (view.getId() == R.id.imgExcellent) {
      showExcellentState();
    } else if (view.getId() == R.id.btnAsk) {
      sendEmail();
      if (listener != null) {
        listener.onFeedbackAction();
      }
    } else if (view.getId() == R.id.btnSend) {
      sendEmail();
      if (listener != null) {
        listener.onFeedbackAction();
      }
    } else if (view.getId() == R.id.btnGive) {
      openStore();
      if (listener != null) {
        listener.onFeedbackAction();
      }
    }
  }

  /**
   * Builds a URI of the form mailto:<address>?body=<text>, with &subject=<name> added when a name
   * is found. Both values pass through Uri.encode, so spaces and ampersands do not break the
   * query.
   */
  private void sendEmail(){
    String base = "mailto:" + getContext().getResources().getString(R.string.email_address);
    String query = "body=" + Uri.encode(getString(R.string.write_problems_suggestions));
    String appName = "";
    // The app name is read from the app_name meta-data entry. If the lookup throws, for example
    // when there is no meta-data bundle and bundle is null, the exception is swallowed, appName
    // stays empty and the subject is left out.
    try {
      ApplicationInfo ai = getContext().getPackageManager()
          .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;
      appName = bundle.getString("app_name");
    } catch (Exception e) {
    }
    if (!TextUtils.isEmpty(appName)){
      query += "&subject=" + Uri.encode(appName);

    }
    String uriString = base + "?" + query;
    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
    Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
    sendEmail.setData(Uri.parse(uriString));
    startActivity(Intent.createChooser(sendEmail, getString(R.string.send_email)));
  }


  /**
   * Maps the stored int back to a Rating: 0 gives BAD, 1 gives GOOD, 2 gives EXCELLENT and any
   * other value gives EXCELLENT. When the key is missing, getInt returns 0, so the result is BAD.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      int selected = getArguments().getInt(SELECTED_KEY_ARG);
      switch (selected) {
        case 0:
          selectedRating = Rating.BAD;
          break;
        case 1:
          selectedRating = Rating.GOOD;
          break;
        case 2:
          selectedRating = Rating.EXCELLENT;
          break;
        default:
          selectedRating = Rating.EXCELLENT;
          break;
      }
    }
  }

  /**
   * Tries the market: scheme first. If no activity handles it, the ActivityNotFoundException is
   * caught and the same application id is opened as a web page instead.
   */
  private void openStore() {
    Uri uri =
        Uri.parse("market://details?id=" + getContext().getString(R.string.application_id));
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    // FLAG_ACTIVITY_NEW_DOCUMENT is only available from Lollipop, so older releases get
    // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET in its place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      goToMarket.addFlags(
          Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    } else {
      goToMarket.addFlags(
          Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }
    try {
      startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
          "http://play.google.com/store/apps/details?id=" + getContext().getString(
              R.string.application_id))));
    }
  }

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_second, container, false);
  }

  /**
   * Views are bound before the listeners and the initial state are applied, because the show*State
   * methods write to the bound fields.
   */
  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);

    badIcon.setOnClickListener(this);
    goodIcon.setOnClickListener(this);
    excellentIcon.setOnClickListener(this);
    askButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    giveButton.setOnClickListener(this);
    switch (selectedRating) {
      case BAD:
        showBadState();
        break;
      case GOOD:
        showGoodState();
        break;
      case EXCELLENT:
        showExcellentState();
        break;
      default:
        showExcellentState();
        break;
    }
  }

  /**
   * Every id must exist in fragment_second. If one is missing, its field stays null and the next
   * listener setup or show*State call throws.
   */
  private void bindViews(View view) {
    askButton = view.findViewById(R.id.btnAsk);
    sendButton = view.findViewById(R.id.btnSend);
    giveButton = view.findViewById(R.id.btnGive);
    commentTitle = view.findViewById(R.id.tvComment1);
    commentBody = view.findViewById(R.id.tvComment2);
    badIcon = view.findViewById(R.id.imgBad);
    goodIcon = view.findViewById(R.id.imgGood);
    excellentIcon = view.findViewById(R.id.imgExcellent);
    badLabel = view.findViewById(R.id.tvBad);
    goodLabel = view.findViewById(R.id.tvGood);
    excellentLabel = view.findViewById(R.id.tvExcellent);
  }



  /**
   * Implemented by the host activity so it learns that an action button was used.
   */
  public interface FeedbackListener {
    void onFeedbackAction();
  }
}
