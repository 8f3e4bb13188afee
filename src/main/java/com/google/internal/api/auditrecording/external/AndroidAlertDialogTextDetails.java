package com.google.internal.api.auditrecording.external;

public final class AndroidAlertDialogTextDetails extends
    com.google.protobuf.GeneratedMessageLite<
        AndroidAlertDialogTextDetails, AndroidAlertDialogTextDetails.Builder> {
  private AndroidAlertDialogTextDetails() {
  }

  public static Builder newBuilder(AndroidAlertDialogTextDetails prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        AndroidAlertDialogTextDetails, Builder> {
    // Construct using com.google.internal.api.auditrecording.external.AndroidAlertDialogTextDetails.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AndroidAlertDialogTextDetails();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.String info =
              "\u0001\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, null);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AndroidAlertDialogTextDetails> parser = PARSER;
        if (parser == null) {
          synchronized (AndroidAlertDialogTextDetails.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AndroidAlertDialogTextDetails>(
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


  private static final AndroidAlertDialogTextDetails DEFAULT_INSTANCE;
  static {
    AndroidAlertDialogTextDetails defaultInstance = new AndroidAlertDialogTextDetails();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AndroidAlertDialogTextDetails.class, defaultInstance);
  }

  public static AndroidAlertDialogTextDetails getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AndroidAlertDialogTextDetails> PARSER;
}
