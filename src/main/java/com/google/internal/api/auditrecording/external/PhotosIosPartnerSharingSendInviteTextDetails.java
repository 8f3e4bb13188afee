package com.google.internal.api.auditrecording.external;

public final class PhotosIosPartnerSharingSendInviteTextDetails extends
    com.google.protobuf.GeneratedMessageLite<
        PhotosIosPartnerSharingSendInviteTextDetails, PhotosIosPartnerSharingSendInviteTextDetails.Builder> implements
    PhotosIosPartnerSharingSendInviteTextDetailsOrBuilder {
  private PhotosIosPartnerSharingSendInviteTextDetails() {
  }
  private int bitField0_;
  public static final int INTRO_CARD_TITLE_TEXT_FIELD_NUMBER = 1;
  private IosTextDetails introCardTitleText_;
  @java.lang.Override
  public boolean hasIntroCardTitleText() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public IosTextDetails getIntroCardTitleText() {
    return introCardTitleText_ == null ? IosTextDetails.getDefaultInstance() : introCardTitleText_;
  }
  private void setIntroCardTitleText(IosTextDetails value) {
    value.getClass();
    introCardTitleText_ = value;
    bitField0_ |= 0x00000001;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeIntroCardTitleText(IosTextDetails value) {
    value.getClass();
    if (introCardTitleText_ != null &&
        introCardTitleText_ != IosTextDetails.getDefaultInstance()) {
      introCardTitleText_ =
          IosTextDetails.newBuilder(introCardTitleText_).mergeFrom(value).buildPartial();
    } else {
      introCardTitleText_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  private void clearIntroCardTitleText() {  introCardTitleText_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int INTRO_CARD_BODY_TEXT_FIELD_NUMBER = 2;
  private IosTextDetails introCardBodyText_;
  @java.lang.Override
  public boolean hasIntroCardBodyText() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public IosTextDetails getIntroCardBodyText() {
    return introCardBodyText_ == null ? IosTextDetails.getDefaultInstance() : introCardBodyText_;
  }
  private void setIntroCardBodyText(IosTextDetails value) {
    value.getClass();
    introCardBodyText_ = value;
    bitField0_ |= 0x00000002;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeIntroCardBodyText(IosTextDetails value) {
    value.getClass();
    if (introCardBodyText_ != null &&
        introCardBodyText_ != IosTextDetails.getDefaultInstance()) {
      introCardBodyText_ =
          IosTextDetails.newBuilder(introCardBodyText_).mergeFrom(value).buildPartial();
    } else {
      introCardBodyText_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  private void clearIntroCardBodyText() {  introCardBodyText_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int SHARE_WITH_TEXT_FIELD_NUMBER = 3;
  private IosTextDetails shareWithText_;
  @java.lang.Override
  public boolean hasShareWithText() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public IosTextDetails getShareWithText() {
    return shareWithText_ == null ? IosTextDetails.getDefaultInstance() : shareWithText_;
  }
  private void setShareWithText(IosTextDetails value) {
    value.getClass();
    shareWithText_ = value;
    bitField0_ |= 0x00000004;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeShareWithText(IosTextDetails value) {
    value.getClass();
    if (shareWithText_ != null &&
        shareWithText_ != IosTextDetails.getDefaultInstance()) {
      shareWithText_ =
          IosTextDetails.newBuilder(shareWithText_).mergeFrom(value).buildPartial();
    } else {
      shareWithText_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  private void clearShareWithText() {  shareWithText_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int FROM_DATE_CONTROL_TEXT_FIELD_NUMBER = 4;
  private IosTextDetails fromDateControlText_;
  @java.lang.Override
  public boolean hasFromDateControlText() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public IosTextDetails getFromDateControlText() {
    return fromDateControlText_ == null ? IosTextDetails.getDefaultInstance() : fromDateControlText_;
  }
  private void setFromDateControlText(IosTextDetails value) {
    value.getClass();
    fromDateControlText_ = value;
    bitField0_ |= 0x00000008;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeFromDateControlText(IosTextDetails value) {
    value.getClass();
    if (fromDateControlText_ != null &&
        fromDateControlText_ != IosTextDetails.getDefaultInstance()) {
      fromDateControlText_ =
          IosTextDetails.newBuilder(fromDateControlText_).mergeFrom(value).buildPartial();
    } else {
      fromDateControlText_ = value;
    }
    bitField0_ |= 0x00000008;
  }
  private void clearFromDateControlText() {  fromDateControlText_ = null;
    bitField0_ = (bitField0_ & ~0x00000008);
  }

  public static final int FACE_INCLUSIONS_CONTROL_TEXT_FIELD_NUMBER = 5;
  private IosTextDetails faceInclusionsControlText_;
  @java.lang.Override
  public boolean hasFaceInclusionsControlText() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @java.lang.Override
  public IosTextDetails getFaceInclusionsControlText() {
    return faceInclusionsControlText_ == null ? IosTextDetails.getDefaultInstance() : faceInclusionsControlText_;
  }
  private void setFaceInclusionsControlText(IosTextDetails value) {
    value.getClass();
    faceInclusionsControlText_ = value;
    bitField0_ |= 0x00000010;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeFaceInclusionsControlText(IosTextDetails value) {
    value.getClass();
    if (faceInclusionsControlText_ != null &&
        faceInclusionsControlText_ != IosTextDetails.getDefaultInstance()) {
      faceInclusionsControlText_ =
          IosTextDetails.newBuilder(faceInclusionsControlText_).mergeFrom(value).buildPartial();
    } else {
      faceInclusionsControlText_ = value;
    }
    bitField0_ |= 0x00000010;
  }
  private void clearFaceInclusionsControlText() {  faceInclusionsControlText_ = null;
    bitField0_ = (bitField0_ & ~0x00000010);
  }

  public static final int LOCATION_SHARING_DISCLAIMER_TEXT_FIELD_NUMBER = 6;
  private IosTextDetails locationSharingDisclaimerText_;
  @java.lang.Override
  public boolean hasLocationSharingDisclaimerText() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @java.lang.Override
  public IosTextDetails getLocationSharingDisclaimerText() {
    return locationSharingDisclaimerText_ == null ? IosTextDetails.getDefaultInstance() : locationSharingDisclaimerText_;
  }
  private void setLocationSharingDisclaimerText(IosTextDetails value) {
    value.getClass();
    locationSharingDisclaimerText_ = value;
    bitField0_ |= 0x00000020;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeLocationSharingDisclaimerText(IosTextDetails value) {
    value.getClass();
    if (locationSharingDisclaimerText_ != null &&
        locationSharingDisclaimerText_ != IosTextDetails.getDefaultInstance()) {
      locationSharingDisclaimerText_ =
          IosTextDetails.newBuilder(locationSharingDisclaimerText_).mergeFrom(value).buildPartial();
    } else {
      locationSharingDisclaimerText_ = value;
    }
    bitField0_ |= 0x00000020;
  }
  private void clearLocationSharingDisclaimerText() {  locationSharingDisclaimerText_ = null;
    bitField0_ = (bitField0_ & ~0x00000020);
  }

  public static final int AUTO_ACCEPT_SHARE_BACK_DISCLAIMER_TEXT_FIELD_NUMBER = 7;
  private IosTextDetails autoAcceptShareBackDisclaimerText_;
  @java.lang.Override
  public boolean hasAutoAcceptShareBackDisclaimerText() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @java.lang.Override
  public IosTextDetails getAutoAcceptShareBackDisclaimerText() {
    return autoAcceptShareBackDisclaimerText_ == null ? IosTextDetails.getDefaultInstance() : autoAcceptShareBackDisclaimerText_;
  }
  private void setAutoAcceptShareBackDisclaimerText(IosTextDetails value) {
    value.getClass();
    autoAcceptShareBackDisclaimerText_ = value;
    bitField0_ |= 0x00000040;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeAutoAcceptShareBackDisclaimerText(IosTextDetails value) {
    value.getClass();
    if (autoAcceptShareBackDisclaimerText_ != null &&
        autoAcceptShareBackDisclaimerText_ != IosTextDetails.getDefaultInstance()) {
      autoAcceptShareBackDisclaimerText_ =
          IosTextDetails.newBuilder(autoAcceptShareBackDisclaimerText_).mergeFrom(value).buildPartial();
    } else {
      autoAcceptShareBackDisclaimerText_ = value;
    }
    bitField0_ |= 0x00000040;
  }
  private void clearAutoAcceptShareBackDisclaimerText() {  autoAcceptShareBackDisclaimerText_ = null;
    bitField0_ = (bitField0_ & ~0x00000040);
  }

  public static final int FACE_PICKER_DISCLAIMER_TEXT_FIELD_NUMBER = 8;
  private IosTextDetails facePickerDisclaimerText_;
  @java.lang.Override
  public boolean hasFacePickerDisclaimerText() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @java.lang.Override
  public IosTextDetails getFacePickerDisclaimerText() {
    return facePickerDisclaimerText_ == null ? IosTextDetails.getDefaultInstance() : facePickerDisclaimerText_;
  }
  private void setFacePickerDisclaimerText(IosTextDetails value) {
    value.getClass();
    facePickerDisclaimerText_ = value;
    bitField0_ |= 0x00000080;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeFacePickerDisclaimerText(IosTextDetails value) {
    value.getClass();
    if (facePickerDisclaimerText_ != null &&
        facePickerDisclaimerText_ != IosTextDetails.getDefaultInstance()) {
      facePickerDisclaimerText_ =
          IosTextDetails.newBuilder(facePickerDisclaimerText_).mergeFrom(value).buildPartial();
    } else {
      facePickerDisclaimerText_ = value;
    }
    bitField0_ |= 0x00000080;
  }
  private void clearFacePickerDisclaimerText() {  facePickerDisclaimerText_ = null;
    bitField0_ = (bitField0_ & ~0x00000080);
  }

  public static final int SEND_INVITATION_BUTTON_TEXT_FIELD_NUMBER = 9;
  private IosTextDetails sendInvitationButtonText_;
  @java.lang.Override
  public boolean hasSendInvitationButtonText() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @java.lang.Override
  public IosTextDetails getSendInvitationButtonText() {
    return sendInvitationButtonText_ == null ? IosTextDetails.getDefaultInstance() : sendInvitationButtonText_;
  }
  private void setSendInvitationButtonText(IosTextDetails value) {
    value.getClass();
    sendInvitationButtonText_ = value;
    bitField0_ |= 0x00000100;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeSendInvitationButtonText(IosTextDetails value) {
    value.getClass();
    if (sendInvitationButtonText_ != null &&
        sendInvitationButtonText_ != IosTextDetails.getDefaultInstance()) {
      sendInvitationButtonText_ =
          IosTextDetails.newBuilder(sendInvitationButtonText_).mergeFrom(value).buildPartial();
    } else {
      sendInvitationButtonText_ = value;
    }
    bitField0_ |= 0x00000100;
  }
  private void clearSendInvitationButtonText() {  sendInvitationButtonText_ = null;
    bitField0_ = (bitField0_ & ~0x00000100);
  }

  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PhotosIosPartnerSharingSendInviteTextDetails parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PhotosIosPartnerSharingSendInviteTextDetails prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        PhotosIosPartnerSharingSendInviteTextDetails, Builder> implements
      PhotosIosPartnerSharingSendInviteTextDetailsOrBuilder {
    // Construct using com.google.internal.api.auditrecording.external.PhotosIosPartnerSharingSendInviteTextDetails.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasIntroCardTitleText() {
      return instance.hasIntroCardTitleText();
    }
    @Override
    public IosTextDetails getIntroCardTitleText() {
      return instance.getIntroCardTitleText();
    }
    public Builder setIntroCardTitleText(IosTextDetails value) {
      copyOnWrite();
      instance.setIntroCardTitleText(value);
      return this;
      }
    public Builder setIntroCardTitleText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setIntroCardTitleText(builderForValue.build());
      return this;
    }
    public Builder mergeIntroCardTitleText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeIntroCardTitleText(value);
      return this;
    }
    public Builder clearIntroCardTitleText() {  copyOnWrite();
      instance.clearIntroCardTitleText();
      return this;
    }

    @Override
    public boolean hasIntroCardBodyText() {
      return instance.hasIntroCardBodyText();
    }
    @Override
    public IosTextDetails getIntroCardBodyText() {
      return instance.getIntroCardBodyText();
    }
    public Builder setIntroCardBodyText(IosTextDetails value) {
      copyOnWrite();
      instance.setIntroCardBodyText(value);
      return this;
      }
    public Builder setIntroCardBodyText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setIntroCardBodyText(builderForValue.build());
      return this;
    }
    public Builder mergeIntroCardBodyText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeIntroCardBodyText(value);
      return this;
    }
    public Builder clearIntroCardBodyText() {  copyOnWrite();
      instance.clearIntroCardBodyText();
      return this;
    }

    @Override
    public boolean hasShareWithText() {
      return instance.hasShareWithText();
    }
    @Override
    public IosTextDetails getShareWithText() {
      return instance.getShareWithText();
    }
    public Builder setShareWithText(IosTextDetails value) {
      copyOnWrite();
      instance.setShareWithText(value);
      return this;
      }
    public Builder setShareWithText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setShareWithText(builderForValue.build());
      return this;
    }
    public Builder mergeShareWithText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeShareWithText(value);
      return this;
    }
    public Builder clearShareWithText() {  copyOnWrite();
      instance.clearShareWithText();
      return this;
    }

    @Override
    public boolean hasFromDateControlText() {
      return instance.hasFromDateControlText();
    }
    @Override
    public IosTextDetails getFromDateControlText() {
      return instance.getFromDateControlText();
    }
    public Builder setFromDateControlText(IosTextDetails value) {
      copyOnWrite();
      instance.setFromDateControlText(value);
      return this;
      }
    public Builder setFromDateControlText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setFromDateControlText(builderForValue.build());
      return this;
    }
    public Builder mergeFromDateControlText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeFromDateControlText(value);
      return this;
    }
    public Builder clearFromDateControlText() {  copyOnWrite();
      instance.clearFromDateControlText();
      return this;
    }

    @Override
    public boolean hasFaceInclusionsControlText() {
      return instance.hasFaceInclusionsControlText();
    }
    @Override
    public IosTextDetails getFaceInclusionsControlText() {
      return instance.getFaceInclusionsControlText();
    }
    public Builder setFaceInclusionsControlText(IosTextDetails value) {
      copyOnWrite();
      instance.setFaceInclusionsControlText(value);
      return this;
      }
    public Builder setFaceInclusionsControlText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setFaceInclusionsControlText(builderForValue.build());
      return this;
    }
    public Builder mergeFaceInclusionsControlText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeFaceInclusionsControlText(value);
      return this;
    }
    public Builder clearFaceInclusionsControlText() {  copyOnWrite();
      instance.clearFaceInclusionsControlText();
      return this;
    }

    @Override
    public boolean hasLocationSharingDisclaimerText() {
      return instance.hasLocationSharingDisclaimerText();
    }
    @Override
    public IosTextDetails getLocationSharingDisclaimerText() {
      return instance.getLocationSharingDisclaimerText();
    }
    public Builder setLocationSharingDisclaimerText(IosTextDetails value) {
      copyOnWrite();
      instance.setLocationSharingDisclaimerText(value);
      return this;
      }
    public Builder setLocationSharingDisclaimerText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setLocationSharingDisclaimerText(builderForValue.build());
      return this;
    }
    public Builder mergeLocationSharingDisclaimerText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeLocationSharingDisclaimerText(value);
      return this;
    }
    public Builder clearLocationSharingDisclaimerText() {  copyOnWrite();
      instance.clearLocationSharingDisclaimerText();
      return this;
    }

    @Override
    public boolean hasAutoAcceptShareBackDisclaimerText() {
      return instance.hasAutoAcceptShareBackDisclaimerText();
    }
    @Override
    public IosTextDetails getAutoAcceptShareBackDisclaimerText() {
      return instance.getAutoAcceptShareBackDisclaimerText();
    }
    public Builder setAutoAcceptShareBackDisclaimerText(IosTextDetails value) {
      copyOnWrite();
      instance.setAutoAcceptShareBackDisclaimerText(value);
      return this;
      }
    public Builder setAutoAcceptShareBackDisclaimerText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setAutoAcceptShareBackDisclaimerText(builderForValue.build());
      return this;
    }
    public Builder mergeAutoAcceptShareBackDisclaimerText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeAutoAcceptShareBackDisclaimerText(value);
      return this;
    }
    public Builder clearAutoAcceptShareBackDisclaimerText() {  copyOnWrite();
      instance.clearAutoAcceptShareBackDisclaimerText();
      return this;
    }

    @Override
    public boolean hasFacePickerDisclaimerText() {
      return instance.hasFacePickerDisclaimerText();
    }
    @Override
    public IosTextDetails getFacePickerDisclaimerText() {
      return instance.getFacePickerDisclaimerText();
    }
    public Builder setFacePickerDisclaimerText(IosTextDetails value) {
      copyOnWrite();
      instance.setFacePickerDisclaimerText(value);
      return this;
      }
    public Builder setFacePickerDisclaimerText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setFacePickerDisclaimerText(builderForValue.build());
      return this;
    }
    public Builder mergeFacePickerDisclaimerText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeFacePickerDisclaimerText(value);
      return this;
    }
    public Builder clearFacePickerDisclaimerText() {  copyOnWrite();
      instance.clearFacePickerDisclaimerText();
      return this;
    }

    @Override
    public boolean hasSendInvitationButtonText() {
      return instance.hasSendInvitationButtonText();
    }
    @Override
    public IosTextDetails getSendInvitationButtonText() {
      return instance.getSendInvitationButtonText();
    }
    public Builder setSendInvitationButtonText(IosTextDetails value) {
      copyOnWrite();
      instance.setSendInvitationButtonText(value);
      return this;
      }
    public Builder setSendInvitationButtonText(
        IosTextDetails.Builder builderForValue) {
      copyOnWrite();
      instance.setSendInvitationButtonText(builderForValue.build());
      return this;
    }
    public Builder mergeSendInvitationButtonText(IosTextDetails value) {
      copyOnWrite();
      instance.mergeSendInvitationButtonText(value);
      return this;
    }
    public Builder clearSendInvitationButtonText() {  copyOnWrite();
      instance.clearSendInvitationButtonText();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PhotosIosPartnerSharingSendInviteTextDetails();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "introCardTitleText_",
            "introCardBodyText_",
            "shareWithText_",
            "fromDateControlText_",
            "faceInclusionsControlText_",
            "locationSharingDisclaimerText_",
            "autoAcceptShareBackDisclaimerText_",
            "facePickerDisclaimerText_",
            "sendInvitationButtonText_",
          };
          String info =
              "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1009\u0001\u0003" +
              "\u1009\u0002\u0004\u1009\u0003\u0005\u1009\u0004\u0006\u1009\u0005\u0007\u1009\u0006\u0008" +
              "\u1009\u0007\u0009\u1009\b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PhotosIosPartnerSharingSendInviteTextDetails> parser = PARSER;
        if (parser == null) {
          synchronized (PhotosIosPartnerSharingSendInviteTextDetails.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PhotosIosPartnerSharingSendInviteTextDetails>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final PhotosIosPartnerSharingSendInviteTextDetails DEFAULT_INSTANCE;
  static {
    PhotosIosPartnerSharingSendInviteTextDetails defaultInstance = new PhotosIosPartnerSharingSendInviteTextDetails();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PhotosIosPartnerSharingSendInviteTextDetails.class, defaultInstance);
  }

  public static PhotosIosPartnerSharingSendInviteTextDetails getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PhotosIosPartnerSharingSendInviteTextDetails> PARSER;

  public static com.google.protobuf.Parser<PhotosIosPartnerSharingSendInviteTextDetails> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
