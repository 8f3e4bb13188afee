package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.data.internal.BaseKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for chart components.
 *
 */
public class Registry {

  /**
   * Internal factory interface implemented by clients.
   */
  public interface Factory<T> {
    /**
     * @param parameters from the config
     * @return an instance of T
     */
    T create(Map<String, String> parameters);
  }

  /**
   * A RegistryRole is a {@link BaseKey} which has a declared associated factory type.
   */
  public static final class RegistryRole<T> extends BaseKey {
    /**
     * The private constructor limits roles to the constants below. Each constant's type parameter
     * fixes the type its factories must produce.
     */
    private RegistryRole(String role) {
      super(role);
    }

    public static final RegistryRole<TickFormatter<Double>> NUMERIC_TICK_FORMATTER =
        new RegistryRole<TickFormatter<Double>>("aplos.numeric_tick_formatter");


    public static final RegistryRole<TickProvider<Double>> NUMERIC_TICK_PROVIDER =
        new RegistryRole<TickProvider<Double>>("aplos.numeric_tick_provider");


    public static final RegistryRole<TickFormatter<String>> ORDINAL_TICK_FORMATTER =
        new RegistryRole<TickFormatter<String>>("aplos.ordinal_tick_formatter");


    public static final RegistryRole<TickProvider<String>> ORDINAL_TICK_PROVIDER =
        new RegistryRole<TickProvider<String>>("aplos.ordinal_tick_provider");

  }

  /*
   * Map of role to map of id to factory
   */
  private Map<RegistryRole<?>, Map<String, Factory<?>>> factories = new HashMap<
      RegistryRole<?>, Map<String, Factory<?>>>();

  /**
   * Registers an instance of T.
   */
  public <T> void register(RegistryRole<T> role, String id,
      Factory<T> factory) {
    // The per-role map is created lazily. Registering the same role and id again replaces the
    // earlier factory.
    if (!factories.containsKey(role)) {
      factories.put(role, new HashMap<String, Factory<?>>());
    }
    factories.get(role).put(id, factory);
  }

  /**
   * Creates an instance of T using the registered factory with the specified {@code role} and
   * {@code id}. Returns {@code null} if the role and factory ID do not correspond to a registered
   * factory.
   *
   * @return instance of T or null if not found.
   */
  @SuppressWarnings("unchecked")
  public <T> T create(RegistryRole<T> role, String id, Map<String, String> parameters) {
    if (factories.containsKey(role) && factories.get(role).containsKey(id)) {
      // The unchecked cast holds because register only stores a Factory<T> under a
      // RegistryRole<T>. The result is null for an unknown role or id, and the factory itself may
      // also return null.
      return (T) factories.get(role).get(id).create(parameters);
    }
    return null;
  }
}
