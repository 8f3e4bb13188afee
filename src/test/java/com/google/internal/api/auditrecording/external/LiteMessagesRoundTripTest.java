/*
 * Round-trips three lite protobuf messages through toByteArray and parseFrom and checks that each
 * copy equals the message it came from. Submessage and scalar fields that were set stay present,
 * while fields never set stay absent. The same short malformed array is then fed to all three
 * parsers, and each must throw InvalidProtocolBufferException.
 */
package com.google.internal.api.auditrecording.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Timestamp;
import com.google.protos.ke.governance.Location.TypedRegions;
import com.google.storage.graph.bfg.proto.PolicyMetadataOuterClass.PolicyMetadata;
import org.junit.Test;

public class LiteMessagesRoundTripTest {

  @Test
  public void messagesRoundTripThroughBytesAndRejectGarbage() throws Exception {
    // Setting a submessage to a default instance, or to a builder made from one, still marks that
    // field as present after the round trip.
    PhotosAndroidGalleryConnectionSettingsTextDetails gallery =
        PhotosAndroidGalleryConnectionSettingsTextDetails.newBuilder()
            .setGalleryAppName("Gallery")
            .setAccountSectionTitle(AndroidTextDetails.newBuilder(AndroidTextDetails.getDefaultInstance()))
            .setRemoveAccessDialogTextDetails(AndroidAlertDialogTextDetails.getDefaultInstance())
            .build();
    PhotosAndroidGalleryConnectionSettingsTextDetails galleryBack =
        PhotosAndroidGalleryConnectionSettingsTextDetails.parseFrom(gallery.toByteArray());
    assertEquals(gallery, galleryBack);
    assertTrue(galleryBack.hasAccountSectionTitle() && galleryBack.hasRemoveAccessDialogTextDetails());
    // Fields that were never set read as absent after parsing.
    assertFalse(galleryBack.hasLegalDisclaimerHelpLinkUrl() || galleryBack.hasRemoveAccessButtonText());

    // mergeSendInvitationButtonText on an unset field with a default instance still makes the
    // field present, as the check on hasSendInvitationButtonText shows.
    PhotosIosPartnerSharingSendInviteTextDetails invite =
        PhotosIosPartnerSharingSendInviteTextDetails.newBuilder()
            .setShareWithText(IosTextDetails.newBuilder(IosTextDetails.getDefaultInstance()))
            .mergeSendInvitationButtonText(IosTextDetails.getDefaultInstance())
            .build();
    PhotosIosPartnerSharingSendInviteTextDetails inviteBack =
        PhotosIosPartnerSharingSendInviteTextDetails.parseFrom(invite.toByteArray());
    assertEquals(invite, inviteBack);
    assertTrue(inviteBack.hasShareWithText() && inviteBack.hasSendInvitationButtonText());
    assertFalse(inviteBack.hasIntroCardTitleText() || inviteBack.hasFacePickerDisclaimerText());

    // The two equal default regions stay as two entries after the round trip. Setting
    // LmsIsEditorial to false still counts as present, as hasLmsIsEditorial confirms.
    PolicyMetadata policy =
        PolicyMetadata.newBuilder()
            .addLegalRemovalRegions(TypedRegions.getDefaultInstance())
            .addLegalRemovalRegions(TypedRegions.newBuilder(TypedRegions.getDefaultInstance()))
            .setAvailabilityStartTimestamp(Timestamp.newBuilder().setSeconds(1700000000L).setNanos(5))
            .setPolicySourceType(PolicyMetadata.PolicySourceType.HORIZONTAL)
            .setLmsIsEditorial(false)
            .setLmsRegionsAllowed(TypedRegions.getDefaultInstance())
            .build();
    PolicyMetadata policyBack = PolicyMetadata.parseFrom(policy.toByteArray());
    assertEquals(policy, policyBack);
    assertEquals(2, policyBack.getLegalRemovalRegionsCount());
    // The seconds and the 5 nanos are kept inside the nested Timestamp; equality with the original
    // covers the nanos.
    assertEquals(1700000000L, policyBack.getAvailabilityStartTimestamp().getSeconds());
    assertEquals(PolicyMetadata.PolicySourceType.HORIZONTAL, policyBack.getPolicySourceType());
    assertTrue(policyBack.hasLmsIsEditorial() && policyBack.hasLmsRegionsAllowed());
    // Repeated fields that were never added have a count of zero rather than a presence flag.
    assertFalse(policyBack.hasAvailabilityEndTimestamp() || policyBack.hasLmsRequiresLink()
        || policyBack.hasLmsRegionsDisallowed() || policyBack.getLegalAllowedRegionsCount() > 0);

    // Each parser must reject these bytes with a checked exception instead of returning a partial
    // message.
    byte[] garbage = {0x0a, 0x05, 0x01};
    assertThrows(InvalidProtocolBufferException.class,
        () -> PhotosAndroidGalleryConnectionSettingsTextDetails.parseFrom(garbage));
    assertThrows(InvalidProtocolBufferException.class,
        () -> PhotosIosPartnerSharingSendInviteTextDetails.parseFrom(garbage));
    assertThrows(InvalidProtocolBufferException.class, () -> PolicyMetadata.parseFrom(garbage));
  }
}
