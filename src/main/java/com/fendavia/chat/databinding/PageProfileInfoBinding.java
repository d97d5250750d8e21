/*
 * Binds the page_profile_info layout, whose ConstraintLayout root holds ten Guideline helpers,
 * three MyConstraintLayout sections, four image views and seven text views, all twenty-four
 * exposed as typed fields. Both inflate overloads create the view tree and pass its root to bind.
 * bind resolves each id in turn and either builds the binding with every reference set or throws a
 * NullPointerException naming the first absent id. Callers therefore read the fields directly,
 * with no null checks.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class PageProfileInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of four agency-prefixed guidelines; together with vhAgentName, vhRoomName, vhd, vhl, vhr
   * and vht they make ten Guideline fields. bind requires all ten even though guidelines draw
   * nothing and only position other views.
   */
  @NonNull
  public final Guideline agencyVhd;

  @NonNull
  public final Guideline agencyVhl;

  @NonNull
  public final Guideline agencyVhr;

  @NonNull
  public final Guideline agencyVht;

  @NonNull
  public final MyConstraintLayout clNoAgency;

  @NonNull
  public final MyImageView ivAgencyCover;

  /**
   * Although named like an image, this field is a MyTextView, and bind looks it up as one.
   */
  @NonNull
  public final MyTextView ivAgencyNum;

  @NonNull
  public final MyImageView ivNoAgency;

  @NonNull
  public final MyImageView ivRoomCover;

  @NonNull
  public final ImageView ivRoomLabel;

  @NonNull
  public final MyConstraintLayout mcAgencyCard;

  @NonNull
  public final MyConstraintLayout roomSection;

  @NonNull
  public final TextView tvAgency;

  @NonNull
  public final AppCompatTextView tvAgencyTitle;

  @NonNull
  public final MyTextView tvBio;

  @NonNull
  public final TextView tvBioLabel;

  @NonNull
  public final TextView tvNoAgency;

  @NonNull
  public final AppCompatTextView tvRoomTitle;

  @NonNull
  public final Guideline vhAgentName;

  /**
   * Bound from R.id.vh_room_name, the only id in this layout whose spelling differs from its field
   * name; renaming that id in the layout means editing the lookup in bind, not this field.
   */
  @NonNull
  public final Guideline vhRoomName;

  @NonNull
  public final Guideline vhd;

  @NonNull
  public final Guideline vhl;

  @NonNull
  public final Guideline vhr;

  @NonNull
  public final Guideline vht;

  /**
   * Takes the root plus twenty-four views in the order bind resolves them. This parameter list and
   * the argument list in bind must stay aligned, because many neighbouring parameters share a
   * type, such as the six Guidelines in a row at the end, and a swap would still compile.
   */
  private PageProfileInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline agencyVhd,
      @NonNull Guideline agencyVhl, @NonNull Guideline agencyVhr, @NonNull Guideline agencyVht,
      @NonNull MyConstraintLayout clNoAgency, @NonNull MyImageView ivAgencyCover,
      @NonNull MyTextView ivAgencyNum, @NonNull MyImageView ivNoAgency,
      @NonNull MyImageView ivRoomCover, @NonNull ImageView ivRoomLabel,
      @NonNull MyConstraintLayout mcAgencyCard, @NonNull MyConstraintLayout roomSection,
      @NonNull TextView tvAgency, @NonNull AppCompatTextView tvAgencyTitle,
      @NonNull MyTextView tvBio, @NonNull TextView tvBioLabel, @NonNull TextView tvNoAgency,
      @NonNull AppCompatTextView tvRoomTitle, @NonNull Guideline vhAgentName,
      @NonNull Guideline vhRoomName, @NonNull Guideline vhd, @NonNull Guideline vhl,
      @NonNull Guideline vhr, @NonNull Guideline vht) {
    this.rootView = rootView;
    this.agencyVhd = agencyVhd;
    this.agencyVhl = agencyVhl;
    this.agencyVhr = agencyVhr;
    this.agencyVht = agencyVht;
    this.clNoAgency = clNoAgency;
    this.ivAgencyCover = ivAgencyCover;
    this.ivAgencyNum = ivAgencyNum;
    this.ivNoAgency = ivNoAgency;
    this.ivRoomCover = ivRoomCover;
    this.ivRoomLabel = ivRoomLabel;
    this.mcAgencyCard = mcAgencyCard;
    this.roomSection = roomSection;
    this.tvAgency = tvAgency;
    this.tvAgencyTitle = tvAgencyTitle;
    this.tvBio = tvBio;
    this.tvBioLabel = tvBioLabel;
    this.tvNoAgency = tvNoAgency;
    this.tvRoomTitle = tvRoomTitle;
    this.vhAgentName = vhAgentName;
    this.vhRoomName = vhRoomName;
    this.vhd = vhd;
    this.vhl = vhl;
    this.vhr = vhr;
    this.vht = vht;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add getRoot() to a container and supply any
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own ConstraintLayout, which bind casts; with true,
    // inflate would return parent instead.
    View root = inflater.inflate(R.layout.page_profile_info, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageProfileInfoBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order from agencyVhd to vht, and any missing view stops the chain; a
      // layout lacking both tvBio and vht reports only tvBio.
      id = R.id.agencyVhd;
      Guideline agencyVhd = ViewBindings.findChildViewById(rootView, id);
      if (agencyVhd == null) {
        break missingId;
      }

      id = R.id.agencyVhl;
      Guideline agencyVhl = ViewBindings.findChildViewById(rootView, id);
      if (agencyVhl == null) {
        break missingId;
      }

      id = R.id.agencyVhr;
      Guideline agencyVhr = ViewBindings.findChildViewById(rootView, id);
      if (agencyVhr == null) {
        break missingId;
      }

      id = R.id.agencyVht;
      Guideline agencyVht = ViewBindings.findChildViewById(rootView, id);
      if (agencyVht == null) {
        break missingId;
      }

      id = R.id.clNoAgency;
      // Container views such as clNoAgency, mcAgencyCard and roomSection are looked up like any
      // other view, and the search also reaches views nested inside them, not only direct children
      // of the root.
      MyConstraintLayout clNoAgency = ViewBindings.findChildViewById(rootView, id);
      if (clNoAgency == null) {
        break missingId;
      }

      id = R.id.ivAgencyCover;
      MyImageView ivAgencyCover = ViewBindings.findChildViewById(rootView, id);
      if (ivAgencyCover == null) {
        break missingId;
      }

      id = R.id.ivAgencyNum;
      MyTextView ivAgencyNum = ViewBindings.findChildViewById(rootView, id);
      if (ivAgencyNum == null) {
        break missingId;
      }

      id = R.id.ivNoAgency;
      MyImageView ivNoAgency = ViewBindings.findChildViewById(rootView, id);
      if (ivNoAgency == null) {
        break missingId;
      }

      id = R.id.ivRoomCover;
      MyImageView ivRoomCover = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomCover == null) {
        break missingId;
      }

      id = R.id.ivRoomLabel;
      ImageView ivRoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomLabel == null) {
        break missingId;
      }

      id = R.id.mcAgencyCard;
      MyConstraintLayout mcAgencyCard = ViewBindings.findChildViewById(rootView, id);
      if (mcAgencyCard == null) {
        break missingId;
      }

      id = R.id.roomSection;
      MyConstraintLayout roomSection = ViewBindings.findChildViewById(rootView, id);
      if (roomSection == null) {
        break missingId;
      }

      id = R.id.tvAgency;
      TextView tvAgency = ViewBindings.findChildViewById(rootView, id);
      if (tvAgency == null) {
        break missingId;
      }

      id = R.id.tvAgencyTitle;
      // tvAgencyTitle and tvRoomTitle are the two AppCompatTextView fields; changing a view's
      // class in the layout means changing the type here, in the field and in the constructor
      // parameter.
      AppCompatTextView tvAgencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgencyTitle == null) {
        break missingId;
      }

      id = R.id.tvBio;
      MyTextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvBioLabel;
      TextView tvBioLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBioLabel == null) {
        break missingId;
      }

      id = R.id.tvNoAgency;
      TextView tvNoAgency = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAgency == null) {
        break missingId;
      }

      id = R.id.tvRoomTitle;
      AppCompatTextView tvRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTitle == null) {
        break missingId;
      }

      id = R.id.vhAgentName;
      Guideline vhAgentName = ViewBindings.findChildViewById(rootView, id);
      if (vhAgentName == null) {
        break missingId;
      }

      id = R.id.vh_room_name;
      // Because of the snake_case id, a missing view here throws with vh_room_name in the message,
      // not vhRoomName.
      Guideline vhRoomName = ViewBindings.findChildViewById(rootView, id);
      if (vhRoomName == null) {
        break missingId;
      }

      id = R.id.vhd;
      Guideline vhd = ViewBindings.findChildViewById(rootView, id);
      if (vhd == null) {
        break missingId;
      }

      id = R.id.vhl;
      Guideline vhl = ViewBindings.findChildViewById(rootView, id);
      if (vhl == null) {
        break missingId;
      }

      id = R.id.vhr;
      Guideline vhr = ViewBindings.findChildViewById(rootView, id);
      if (vhr == null) {
        break missingId;
      }

      id = R.id.vht;
      Guideline vht = ViewBindings.findChildViewById(rootView, id);
      if (vht == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout,
      // for example the root of a different layout.
      return new PageProfileInfoBinding((ConstraintLayout) rootView, agencyVhd, agencyVhl,
          agencyVhr, agencyVht, clNoAgency, ivAgencyCover, ivAgencyNum, ivNoAgency, ivRoomCover,
          ivRoomLabel, mcAgencyCard, roomSection, tvAgency, tvAgencyTitle, tvBio, tvBioLabel,
          tvNoAgency, tvRoomTitle, vhAgentName, vhRoomName, vhd, vhl, vhr, vht);
    }
    // Resources.getResourceName returns the id in package:type/entry form, so a missing vhd
    // reports an entry of vhd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
