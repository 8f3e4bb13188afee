package com.google.storage.graph.bfg.proto;

import com.google.protos.ke.governance.Location;

import java.util.List;

public final class PolicyMetadataOuterClass {
  private PolicyMetadataOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface PolicyMetadataOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    List<Location.TypedRegions> getLegalRemovalRegionsList();
    Location.TypedRegions getLegalRemovalRegions(int index);
    int getLegalRemovalRegionsCount();

    List<Location.TypedRegions> getLegalAllowedRegionsList();
    Location.TypedRegions getLegalAllowedRegions(int index);
    int getLegalAllowedRegionsCount();

    boolean hasAvailabilityStartTimestamp();
    com.google.protobuf.Timestamp getAvailabilityStartTimestamp();

    boolean hasAvailabilityEndTimestamp();
    com.google.protobuf.Timestamp getAvailabilityEndTimestamp();

    boolean hasLmsIsEditorial();
    boolean getLmsIsEditorial();

    boolean hasLmsRequiresLink();
    boolean getLmsRequiresLink();

    boolean hasLmsRequiresAttribution();
    boolean getLmsRequiresAttribution();

    boolean hasLmsRequiresShareAlike();
    boolean getLmsRequiresShareAlike();

    boolean hasLmsRequiresFirstPartyOnly();
    boolean getLmsRequiresFirstPartyOnly();

    boolean hasLmsRegionsAllowed();
    Location.TypedRegions getLmsRegionsAllowed();

    boolean hasLmsRegionsDisallowed();
    Location.TypedRegions getLmsRegionsDisallowed();

    boolean hasPolicySourceType();
    PolicyMetadata.PolicySourceType getPolicySourceType();
  }

  public static final class PolicyMetadata extends
      com.google.protobuf.GeneratedMessageLite<
          PolicyMetadata, PolicyMetadata.Builder> implements
      PolicyMetadataOrBuilder {
    private PolicyMetadata() {
      legalRemovalRegions_ = emptyProtobufList();
      legalAllowedRegions_ = emptyProtobufList();
    }
    public enum PolicySourceType
        implements com.google.protobuf.Internal.EnumLite {
      /**
       * <code>UNKNOWN = 0;</code>
       */
      UNKNOWN(0),
      /**
       * <code>VERTICAL = 1;</code>
       */
      VERTICAL(1),
      /**
       * <code>HORIZONTAL = 2;</code>
       */
      HORIZONTAL(2),
      ;

      /**
       * <code>UNKNOWN = 0;</code>
       */
      public static final int UNKNOWN_VALUE = 0;
      /**
       * <code>VERTICAL = 1;</code>
       */
      public static final int VERTICAL_VALUE = 1;
      /**
       * <code>HORIZONTAL = 2;</code>
       */
      public static final int HORIZONTAL_VALUE = 2;


      @java.lang.Override
      public final int getNumber() {
        return value;
      }

      public static PolicySourceType forNumber(int value) {
        switch (value) {
          case 0: return UNKNOWN;
          case 1: return VERTICAL;
          case 2: return HORIZONTAL;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<PolicySourceType>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static final com.google.protobuf.Internal.EnumLiteMap<
          PolicySourceType> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<PolicySourceType>() {
              @java.lang.Override
              public PolicySourceType findValueByNumber(int number) {
                return PolicySourceType.forNumber(number);
              }
            };

      public static com.google.protobuf.Internal.EnumVerifier 
          internalGetVerifier() {
        return PolicySourceTypeVerifier.INSTANCE;
      }

      @java.lang.Override
      public java.lang.String toString() {
        StringBuilder result = new StringBuilder("<");
        result.append(getClass().getName()).append('@')
            .append(java.lang.Integer.toHexString(System.identityHashCode(this)));
        result.append(" number=").append(getNumber());
        return result.append(" name=").append(name()).append('>').toString();
      }

      private static final class PolicySourceTypeVerifier implements 
           com.google.protobuf.Internal.EnumVerifier { 
              static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new PolicySourceTypeVerifier();
              @java.lang.Override
              public boolean isInRange(int number) {
                return PolicySourceType.forNumber(number) != null;
              }
            };

      private final int value;

      private PolicySourceType(int value) {
        this.value = value;
      }
    }

    private int bitField0_;
    public static final int LEGAL_REMOVAL_REGIONS_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<Location.TypedRegions> legalRemovalRegions_;
    @java.lang.Override
    public List<Location.TypedRegions> getLegalRemovalRegionsList() {
      return legalRemovalRegions_;
    }
    public List<? extends Location.TypedRegionsOrBuilder>
        getLegalRemovalRegionsOrBuilderList() {
      return legalRemovalRegions_;
    }
    @java.lang.Override
    public int getLegalRemovalRegionsCount() {
      return legalRemovalRegions_.size();
    }
    @java.lang.Override
    public Location.TypedRegions getLegalRemovalRegions(int index) {
      return legalRemovalRegions_.get(index);
    }
    public Location.TypedRegionsOrBuilder getLegalRemovalRegionsOrBuilder(
        int index) {
      return legalRemovalRegions_.get(index);
    }
    private void ensureLegalRemovalRegionsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<Location.TypedRegions> tmp = legalRemovalRegions_;
      if (!tmp.isModifiable()) {
        legalRemovalRegions_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setLegalRemovalRegions(
        int index, Location.TypedRegions value) {
      value.getClass();
  ensureLegalRemovalRegionsIsMutable();
      legalRemovalRegions_.set(index, value);
    }
    private void addLegalRemovalRegions(Location.TypedRegions value) {
      value.getClass();
  ensureLegalRemovalRegionsIsMutable();
      legalRemovalRegions_.add(value);
    }
    private void addLegalRemovalRegions(
        int index, Location.TypedRegions value) {
      value.getClass();
  ensureLegalRemovalRegionsIsMutable();
      legalRemovalRegions_.add(index, value);
    }
    private void addAllLegalRemovalRegions(
        Iterable<? extends Location.TypedRegions> values) {
      ensureLegalRemovalRegionsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, legalRemovalRegions_);
    }
    private void clearLegalRemovalRegions() {
      legalRemovalRegions_ = emptyProtobufList();
    }
    private void removeLegalRemovalRegions(int index) {
      ensureLegalRemovalRegionsIsMutable();
      legalRemovalRegions_.remove(index);
    }

    public static final int LEGAL_ALLOWED_REGIONS_FIELD_NUMBER = 4;
    private com.google.protobuf.Internal.ProtobufList<Location.TypedRegions> legalAllowedRegions_;
    @java.lang.Override
    public List<Location.TypedRegions> getLegalAllowedRegionsList() {
      return legalAllowedRegions_;
    }
    public List<? extends Location.TypedRegionsOrBuilder>
        getLegalAllowedRegionsOrBuilderList() {
      return legalAllowedRegions_;
    }
    @java.lang.Override
    public int getLegalAllowedRegionsCount() {
      return legalAllowedRegions_.size();
    }
    @java.lang.Override
    public Location.TypedRegions getLegalAllowedRegions(int index) {
      return legalAllowedRegions_.get(index);
    }
    public Location.TypedRegionsOrBuilder getLegalAllowedRegionsOrBuilder(
        int index) {
      return legalAllowedRegions_.get(index);
    }
    private void ensureLegalAllowedRegionsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<Location.TypedRegions> tmp = legalAllowedRegions_;
      if (!tmp.isModifiable()) {
        legalAllowedRegions_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setLegalAllowedRegions(
        int index, Location.TypedRegions value) {
      value.getClass();
  ensureLegalAllowedRegionsIsMutable();
      legalAllowedRegions_.set(index, value);
    }
    private void addLegalAllowedRegions(Location.TypedRegions value) {
      value.getClass();
  ensureLegalAllowedRegionsIsMutable();
      legalAllowedRegions_.add(value);
    }
    private void addLegalAllowedRegions(
        int index, Location.TypedRegions value) {
      value.getClass();
  ensureLegalAllowedRegionsIsMutable();
      legalAllowedRegions_.add(index, value);
    }
    private void addAllLegalAllowedRegions(
        Iterable<? extends Location.TypedRegions> values) {
      ensureLegalAllowedRegionsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, legalAllowedRegions_);
    }
    private void clearLegalAllowedRegions() {
      legalAllowedRegions_ = emptyProtobufList();
    }
    private void removeLegalAllowedRegions(int index) {
      ensureLegalAllowedRegionsIsMutable();
      legalAllowedRegions_.remove(index);
    }

    public static final int AVAILABILITY_START_TIMESTAMP_FIELD_NUMBER = 5;
    private com.google.protobuf.Timestamp availabilityStartTimestamp_;
    @java.lang.Override
    public boolean hasAvailabilityStartTimestamp() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getAvailabilityStartTimestamp() {
      return availabilityStartTimestamp_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : availabilityStartTimestamp_;
    }
    private void setAvailabilityStartTimestamp(com.google.protobuf.Timestamp value) {
      value.getClass();
    availabilityStartTimestamp_ = value;
      bitField0_ |= 0x00000001;
      }
    private void mergeAvailabilityStartTimestamp(com.google.protobuf.Timestamp value) {
      value.getClass();
    if (availabilityStartTimestamp_ != null &&
        availabilityStartTimestamp_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      availabilityStartTimestamp_ =
        com.google.protobuf.Timestamp.newBuilder(availabilityStartTimestamp_).mergeFrom(value).buildPartial();
    } else {
      availabilityStartTimestamp_ = value;
    }
      bitField0_ |= 0x00000001;
    }
    private void clearAvailabilityStartTimestamp() {  availabilityStartTimestamp_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int AVAILABILITY_END_TIMESTAMP_FIELD_NUMBER = 6;
    private com.google.protobuf.Timestamp availabilityEndTimestamp_;
    @java.lang.Override
    public boolean hasAvailabilityEndTimestamp() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getAvailabilityEndTimestamp() {
      return availabilityEndTimestamp_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : availabilityEndTimestamp_;
    }
    private void setAvailabilityEndTimestamp(com.google.protobuf.Timestamp value) {
      value.getClass();
    availabilityEndTimestamp_ = value;
      bitField0_ |= 0x00000002;
      }
    private void mergeAvailabilityEndTimestamp(com.google.protobuf.Timestamp value) {
      value.getClass();
    if (availabilityEndTimestamp_ != null &&
        availabilityEndTimestamp_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      availabilityEndTimestamp_ =
        com.google.protobuf.Timestamp.newBuilder(availabilityEndTimestamp_).mergeFrom(value).buildPartial();
    } else {
      availabilityEndTimestamp_ = value;
    }
      bitField0_ |= 0x00000002;
    }
    private void clearAvailabilityEndTimestamp() {  availabilityEndTimestamp_ = null;
      bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int LMS_IS_EDITORIAL_FIELD_NUMBER = 8;
    private boolean lmsIsEditorial_;
    @java.lang.Override
    public boolean hasLmsIsEditorial() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    @java.lang.Override
    public boolean getLmsIsEditorial() {
      return lmsIsEditorial_;
    }
    private void setLmsIsEditorial(boolean value) {
      bitField0_ |= 0x00000004;
      lmsIsEditorial_ = value;
    }
    private void clearLmsIsEditorial() {
      bitField0_ = (bitField0_ & ~0x00000004);
      lmsIsEditorial_ = false;
    }

    public static final int LMS_REQUIRES_LINK_FIELD_NUMBER = 9;
    private boolean lmsRequiresLink_;
    @java.lang.Override
    public boolean hasLmsRequiresLink() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    @java.lang.Override
    public boolean getLmsRequiresLink() {
      return lmsRequiresLink_;
    }
    private void setLmsRequiresLink(boolean value) {
      bitField0_ |= 0x00000008;
      lmsRequiresLink_ = value;
    }
    private void clearLmsRequiresLink() {
      bitField0_ = (bitField0_ & ~0x00000008);
      lmsRequiresLink_ = false;
    }

    public static final int LMS_REQUIRES_ATTRIBUTION_FIELD_NUMBER = 10;
    private boolean lmsRequiresAttribution_;
    @java.lang.Override
    public boolean hasLmsRequiresAttribution() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    @java.lang.Override
    public boolean getLmsRequiresAttribution() {
      return lmsRequiresAttribution_;
    }
    private void setLmsRequiresAttribution(boolean value) {
      bitField0_ |= 0x00000010;
      lmsRequiresAttribution_ = value;
    }
    private void clearLmsRequiresAttribution() {
      bitField0_ = (bitField0_ & ~0x00000010);
      lmsRequiresAttribution_ = false;
    }

    public static final int LMS_REQUIRES_SHARE_ALIKE_FIELD_NUMBER = 11;
    private boolean lmsRequiresShareAlike_;
    @java.lang.Override
    public boolean hasLmsRequiresShareAlike() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    @java.lang.Override
    public boolean getLmsRequiresShareAlike() {
      return lmsRequiresShareAlike_;
    }
    private void setLmsRequiresShareAlike(boolean value) {
      bitField0_ |= 0x00000020;
      lmsRequiresShareAlike_ = value;
    }
    private void clearLmsRequiresShareAlike() {
      bitField0_ = (bitField0_ & ~0x00000020);
      lmsRequiresShareAlike_ = false;
    }

    public static final int LMS_REQUIRES_FIRST_PARTY_ONLY_FIELD_NUMBER = 12;
    private boolean lmsRequiresFirstPartyOnly_;
    @java.lang.Override
    public boolean hasLmsRequiresFirstPartyOnly() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    @java.lang.Override
    public boolean getLmsRequiresFirstPartyOnly() {
      return lmsRequiresFirstPartyOnly_;
    }
    private void setLmsRequiresFirstPartyOnly(boolean value) {
      bitField0_ |= 0x00000040;
      lmsRequiresFirstPartyOnly_ = value;
    }
    private void clearLmsRequiresFirstPartyOnly() {
      bitField0_ = (bitField0_ & ~0x00000040);
      lmsRequiresFirstPartyOnly_ = false;
    }

    public static final int LMS_REGIONS_ALLOWED_FIELD_NUMBER = 13;
    private Location.TypedRegions lmsRegionsAllowed_;
    @java.lang.Override
    public boolean hasLmsRegionsAllowed() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    @java.lang.Override
    public Location.TypedRegions getLmsRegionsAllowed() {
      return lmsRegionsAllowed_ == null ? Location.TypedRegions.getDefaultInstance() : lmsRegionsAllowed_;
    }
    private void setLmsRegionsAllowed(Location.TypedRegions value) {
      value.getClass();
    lmsRegionsAllowed_ = value;
      bitField0_ |= 0x00000080;
      }
    private void mergeLmsRegionsAllowed(Location.TypedRegions value) {
      value.getClass();
    if (lmsRegionsAllowed_ != null &&
        lmsRegionsAllowed_ != Location.TypedRegions.getDefaultInstance()) {
      lmsRegionsAllowed_ =
        Location.TypedRegions.newBuilder(lmsRegionsAllowed_).mergeFrom(value).buildPartial();
    } else {
      lmsRegionsAllowed_ = value;
    }
      bitField0_ |= 0x00000080;
    }
    private void clearLmsRegionsAllowed() {  lmsRegionsAllowed_ = null;
      bitField0_ = (bitField0_ & ~0x00000080);
    }

    public static final int LMS_REGIONS_DISALLOWED_FIELD_NUMBER = 14;
    private Location.TypedRegions lmsRegionsDisallowed_;
    @java.lang.Override
    public boolean hasLmsRegionsDisallowed() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    @java.lang.Override
    public Location.TypedRegions getLmsRegionsDisallowed() {
      return lmsRegionsDisallowed_ == null ? Location.TypedRegions.getDefaultInstance() : lmsRegionsDisallowed_;
    }
    private void setLmsRegionsDisallowed(Location.TypedRegions value) {
      value.getClass();
    lmsRegionsDisallowed_ = value;
      bitField0_ |= 0x00000100;
      }
    private void mergeLmsRegionsDisallowed(Location.TypedRegions value) {
      value.getClass();
    if (lmsRegionsDisallowed_ != null &&
        lmsRegionsDisallowed_ != Location.TypedRegions.getDefaultInstance()) {
      lmsRegionsDisallowed_ =
        Location.TypedRegions.newBuilder(lmsRegionsDisallowed_).mergeFrom(value).buildPartial();
    } else {
      lmsRegionsDisallowed_ = value;
    }
      bitField0_ |= 0x00000100;
    }
    private void clearLmsRegionsDisallowed() {  lmsRegionsDisallowed_ = null;
      bitField0_ = (bitField0_ & ~0x00000100);
    }

    public static final int POLICY_SOURCE_TYPE_FIELD_NUMBER = 7;
    private int policySourceType_;
    @java.lang.Override
    public boolean hasPolicySourceType() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    @java.lang.Override
    public PolicySourceType getPolicySourceType() {
      PolicySourceType result = PolicySourceType.forNumber(policySourceType_);
      return result == null ? PolicySourceType.UNKNOWN : result;
    }
    private void setPolicySourceType(PolicySourceType value) {
      policySourceType_ = value.getNumber();
      bitField0_ |= 0x00000200;
    }
    private void clearPolicySourceType() {
      bitField0_ = (bitField0_ & ~0x00000200);
      policySourceType_ = 0;
    }

    public static PolicyMetadata parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PolicyMetadata parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PolicyMetadata parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PolicyMetadata parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PolicyMetadata parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PolicyMetadata parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PolicyMetadata parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PolicyMetadata parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PolicyMetadata parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PolicyMetadata parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PolicyMetadata parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PolicyMetadata parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PolicyMetadata prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          PolicyMetadata, Builder> implements
        PolicyMetadataOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public List<Location.TypedRegions> getLegalRemovalRegionsList() {
        return java.util.Collections.unmodifiableList(
            instance.getLegalRemovalRegionsList());
      }
      @java.lang.Override
      public int getLegalRemovalRegionsCount() {
        return instance.getLegalRemovalRegionsCount();
      }
      @java.lang.Override
      public Location.TypedRegions getLegalRemovalRegions(int index) {
        return instance.getLegalRemovalRegions(index);
      }
      public Builder setLegalRemovalRegions(
          int index, Location.TypedRegions value) {
        copyOnWrite();
        instance.setLegalRemovalRegions(index, value);
        return this;
      }
      public Builder setLegalRemovalRegions(
          int index, Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.setLegalRemovalRegions(index,
            builderForValue.build());
        return this;
      }
      public Builder addLegalRemovalRegions(Location.TypedRegions value) {
        copyOnWrite();
        instance.addLegalRemovalRegions(value);
        return this;
      }
      public Builder addLegalRemovalRegions(
          int index, Location.TypedRegions value) {
        copyOnWrite();
        instance.addLegalRemovalRegions(index, value);
        return this;
      }
      public Builder addLegalRemovalRegions(
          Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.addLegalRemovalRegions(builderForValue.build());
        return this;
      }
      public Builder addLegalRemovalRegions(
          int index, Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.addLegalRemovalRegions(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllLegalRemovalRegions(
          Iterable<? extends Location.TypedRegions> values) {
        copyOnWrite();
        instance.addAllLegalRemovalRegions(values);
        return this;
      }
      public Builder clearLegalRemovalRegions() {
        copyOnWrite();
        instance.clearLegalRemovalRegions();
        return this;
      }
      public Builder removeLegalRemovalRegions(int index) {
        copyOnWrite();
        instance.removeLegalRemovalRegions(index);
        return this;
      }

      @java.lang.Override
      public List<Location.TypedRegions> getLegalAllowedRegionsList() {
        return java.util.Collections.unmodifiableList(
            instance.getLegalAllowedRegionsList());
      }
      @java.lang.Override
      public int getLegalAllowedRegionsCount() {
        return instance.getLegalAllowedRegionsCount();
      }
      @java.lang.Override
      public Location.TypedRegions getLegalAllowedRegions(int index) {
        return instance.getLegalAllowedRegions(index);
      }
      public Builder setLegalAllowedRegions(
          int index, Location.TypedRegions value) {
        copyOnWrite();
        instance.setLegalAllowedRegions(index, value);
        return this;
      }
      public Builder setLegalAllowedRegions(
          int index, Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.setLegalAllowedRegions(index,
            builderForValue.build());
        return this;
      }
      public Builder addLegalAllowedRegions(Location.TypedRegions value) {
        copyOnWrite();
        instance.addLegalAllowedRegions(value);
        return this;
      }
      public Builder addLegalAllowedRegions(
          int index, Location.TypedRegions value) {
        copyOnWrite();
        instance.addLegalAllowedRegions(index, value);
        return this;
      }
      public Builder addLegalAllowedRegions(
          Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.addLegalAllowedRegions(builderForValue.build());
        return this;
      }
      public Builder addLegalAllowedRegions(
          int index, Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.addLegalAllowedRegions(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllLegalAllowedRegions(
          Iterable<? extends Location.TypedRegions> values) {
        copyOnWrite();
        instance.addAllLegalAllowedRegions(values);
        return this;
      }
      public Builder clearLegalAllowedRegions() {
        copyOnWrite();
        instance.clearLegalAllowedRegions();
        return this;
      }
      public Builder removeLegalAllowedRegions(int index) {
        copyOnWrite();
        instance.removeLegalAllowedRegions(index);
        return this;
      }

      @java.lang.Override
      public boolean hasAvailabilityStartTimestamp() {
        return instance.hasAvailabilityStartTimestamp();
      }
      @java.lang.Override
      public com.google.protobuf.Timestamp getAvailabilityStartTimestamp() {
        return instance.getAvailabilityStartTimestamp();
      }
      public Builder setAvailabilityStartTimestamp(com.google.protobuf.Timestamp value) {
        copyOnWrite();
        instance.setAvailabilityStartTimestamp(value);
        return this;
        }
      public Builder setAvailabilityStartTimestamp(
          com.google.protobuf.Timestamp.Builder builderForValue) {
        copyOnWrite();
        instance.setAvailabilityStartTimestamp(builderForValue.build());
        return this;
      }
      public Builder mergeAvailabilityStartTimestamp(com.google.protobuf.Timestamp value) {
        copyOnWrite();
        instance.mergeAvailabilityStartTimestamp(value);
        return this;
      }
      public Builder clearAvailabilityStartTimestamp() {  copyOnWrite();
        instance.clearAvailabilityStartTimestamp();
        return this;
      }

      @java.lang.Override
      public boolean hasAvailabilityEndTimestamp() {
        return instance.hasAvailabilityEndTimestamp();
      }
      @java.lang.Override
      public com.google.protobuf.Timestamp getAvailabilityEndTimestamp() {
        return instance.getAvailabilityEndTimestamp();
      }
      public Builder setAvailabilityEndTimestamp(com.google.protobuf.Timestamp value) {
        copyOnWrite();
        instance.setAvailabilityEndTimestamp(value);
        return this;
        }
      public Builder setAvailabilityEndTimestamp(
          com.google.protobuf.Timestamp.Builder builderForValue) {
        copyOnWrite();
        instance.setAvailabilityEndTimestamp(builderForValue.build());
        return this;
      }
      public Builder mergeAvailabilityEndTimestamp(com.google.protobuf.Timestamp value) {
        copyOnWrite();
        instance.mergeAvailabilityEndTimestamp(value);
        return this;
      }
      public Builder clearAvailabilityEndTimestamp() {  copyOnWrite();
        instance.clearAvailabilityEndTimestamp();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsIsEditorial() {
        return instance.hasLmsIsEditorial();
      }
      @java.lang.Override
      public boolean getLmsIsEditorial() {
        return instance.getLmsIsEditorial();
      }
      public Builder setLmsIsEditorial(boolean value) {
        copyOnWrite();
        instance.setLmsIsEditorial(value);
        return this;
      }
      public Builder clearLmsIsEditorial() {  copyOnWrite();
        instance.clearLmsIsEditorial();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsRequiresLink() {
        return instance.hasLmsRequiresLink();
      }
      @java.lang.Override
      public boolean getLmsRequiresLink() {
        return instance.getLmsRequiresLink();
      }
      public Builder setLmsRequiresLink(boolean value) {
        copyOnWrite();
        instance.setLmsRequiresLink(value);
        return this;
      }
      public Builder clearLmsRequiresLink() {  copyOnWrite();
        instance.clearLmsRequiresLink();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsRequiresAttribution() {
        return instance.hasLmsRequiresAttribution();
      }
      @java.lang.Override
      public boolean getLmsRequiresAttribution() {
        return instance.getLmsRequiresAttribution();
      }
      public Builder setLmsRequiresAttribution(boolean value) {
        copyOnWrite();
        instance.setLmsRequiresAttribution(value);
        return this;
      }
      public Builder clearLmsRequiresAttribution() {  copyOnWrite();
        instance.clearLmsRequiresAttribution();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsRequiresShareAlike() {
        return instance.hasLmsRequiresShareAlike();
      }
      @java.lang.Override
      public boolean getLmsRequiresShareAlike() {
        return instance.getLmsRequiresShareAlike();
      }
      public Builder setLmsRequiresShareAlike(boolean value) {
        copyOnWrite();
        instance.setLmsRequiresShareAlike(value);
        return this;
      }
      public Builder clearLmsRequiresShareAlike() {  copyOnWrite();
        instance.clearLmsRequiresShareAlike();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsRequiresFirstPartyOnly() {
        return instance.hasLmsRequiresFirstPartyOnly();
      }
      @java.lang.Override
      public boolean getLmsRequiresFirstPartyOnly() {
        return instance.getLmsRequiresFirstPartyOnly();
      }
      public Builder setLmsRequiresFirstPartyOnly(boolean value) {
        copyOnWrite();
        instance.setLmsRequiresFirstPartyOnly(value);
        return this;
      }
      public Builder clearLmsRequiresFirstPartyOnly() {  copyOnWrite();
        instance.clearLmsRequiresFirstPartyOnly();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsRegionsAllowed() {
        return instance.hasLmsRegionsAllowed();
      }
      @java.lang.Override
      public Location.TypedRegions getLmsRegionsAllowed() {
        return instance.getLmsRegionsAllowed();
      }
      public Builder setLmsRegionsAllowed(Location.TypedRegions value) {
        copyOnWrite();
        instance.setLmsRegionsAllowed(value);
        return this;
        }
      public Builder setLmsRegionsAllowed(
          Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.setLmsRegionsAllowed(builderForValue.build());
        return this;
      }
      public Builder mergeLmsRegionsAllowed(Location.TypedRegions value) {
        copyOnWrite();
        instance.mergeLmsRegionsAllowed(value);
        return this;
      }
      public Builder clearLmsRegionsAllowed() {  copyOnWrite();
        instance.clearLmsRegionsAllowed();
        return this;
      }

      @java.lang.Override
      public boolean hasLmsRegionsDisallowed() {
        return instance.hasLmsRegionsDisallowed();
      }
      @java.lang.Override
      public Location.TypedRegions getLmsRegionsDisallowed() {
        return instance.getLmsRegionsDisallowed();
      }
      public Builder setLmsRegionsDisallowed(Location.TypedRegions value) {
        copyOnWrite();
        instance.setLmsRegionsDisallowed(value);
        return this;
        }
      public Builder setLmsRegionsDisallowed(
          Location.TypedRegions.Builder builderForValue) {
        copyOnWrite();
        instance.setLmsRegionsDisallowed(builderForValue.build());
        return this;
      }
      public Builder mergeLmsRegionsDisallowed(Location.TypedRegions value) {
        copyOnWrite();
        instance.mergeLmsRegionsDisallowed(value);
        return this;
      }
      public Builder clearLmsRegionsDisallowed() {  copyOnWrite();
        instance.clearLmsRegionsDisallowed();
        return this;
      }

      @java.lang.Override
      public boolean hasPolicySourceType() {
        return instance.hasPolicySourceType();
      }
      @java.lang.Override
      public PolicySourceType getPolicySourceType() {
        return instance.getPolicySourceType();
      }
      public Builder setPolicySourceType(PolicySourceType value) {
        copyOnWrite();
        instance.setPolicySourceType(value);
        return this;
      }
      public Builder clearPolicySourceType() {  copyOnWrite();
        instance.clearPolicySourceType();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PolicyMetadata();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "legalRemovalRegions_",
              Location.TypedRegions.class,
              "legalAllowedRegions_",
              Location.TypedRegions.class,
              "availabilityStartTimestamp_",
              "availabilityEndTimestamp_",
              "policySourceType_",
              PolicySourceType.internalGetVerifier(),
              "lmsIsEditorial_",
              "lmsRequiresLink_",
              "lmsRequiresAttribution_",
              "lmsRequiresShareAlike_",
              "lmsRequiresFirstPartyOnly_",
              "lmsRegionsAllowed_",
              "lmsRegionsDisallowed_",
            };
            java.lang.String info =
                "\u0001\f\0\u0001\u0001\u000e\f\0\u0002\0\u0001\u001b\u0004\u001b\u0005\u1009"
                + "\u0000\u0006\u1009\u0001\u0007\u100c\t\b\u1007\u0002\t\u1007\u0003\n\u1007"
                + "\u0004\u000b\u1007\u0005\f\u1007\u0006\r\u1009\u0007\u000e\u1009\b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<PolicyMetadata> parser = PARSER;
          if (parser == null) {
            synchronized (PolicyMetadata.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<PolicyMetadata>(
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


    private static final PolicyMetadata DEFAULT_INSTANCE;
    static {
      PolicyMetadata defaultInstance = new PolicyMetadata();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          PolicyMetadata.class, defaultInstance);
    }

    public static PolicyMetadata getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PolicyMetadata> PARSER;

    public static com.google.protobuf.Parser<PolicyMetadata> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
