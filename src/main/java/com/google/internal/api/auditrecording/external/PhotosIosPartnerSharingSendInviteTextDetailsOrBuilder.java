/*
 * Read access shared by a message and its builder that holds nine optional iOS text entries for
 * the partner-sharing invite screen. Each entry is an IosTextDetails with a has/get pair.
 */
package com.google.internal.api.auditrecording.external;

public interface PhotosIosPartnerSharingSendInviteTextDetailsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
  /**
   * The has methods tell an unset entry from one that was set. Check hasX first when the
   * difference matters, rather than judging by what getX returns.
   */
  boolean hasIntroCardTitleText();
  IosTextDetails getIntroCardTitleText();

  boolean hasIntroCardBodyText();
  IosTextDetails getIntroCardBodyText();

  boolean hasShareWithText();
  IosTextDetails getShareWithText();

  boolean hasFromDateControlText();
  IosTextDetails getFromDateControlText();

  boolean hasFaceInclusionsControlText();
  IosTextDetails getFaceInclusionsControlText();

  boolean hasLocationSharingDisclaimerText();
  IosTextDetails getLocationSharingDisclaimerText();

  boolean hasAutoAcceptShareBackDisclaimerText();
  IosTextDetails getAutoAcceptShareBackDisclaimerText();

  boolean hasFacePickerDisclaimerText();
  IosTextDetails getFacePickerDisclaimerText();

  boolean hasSendInvitationButtonText();
  IosTextDetails getSendInvitationButtonText();
}
