package com.google.protos.ke.governance;

public final class Location {
  private Location() {}

  public interface TypedRegionsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }

  public static final class TypedRegions extends
      com.google.protobuf.GeneratedMessageLite<
          TypedRegions, TypedRegions.Builder> implements
      TypedRegionsOrBuilder {
    private TypedRegions() {
    }

    public static Builder newBuilder(TypedRegions prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          TypedRegions, Builder> implements
        TypedRegionsOrBuilder {
      // Construct using com.google.protos.ke.governance.Location.TypedRegions.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new TypedRegions();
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
          com.google.protobuf.Parser<TypedRegions> parser = PARSER;
          if (parser == null) {
            synchronized (TypedRegions.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<TypedRegions>(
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


    private static final TypedRegions DEFAULT_INSTANCE;
    static {
      TypedRegions defaultInstance = new TypedRegions();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          TypedRegions.class, defaultInstance);
    }

    public static TypedRegions getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TypedRegions> PARSER;
  }
}
