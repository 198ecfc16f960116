package app.transport;

/**
 * Interface for creating EventTransport instances.
 */

public interface TransportFactory {

  /**
   * Creates new {@link EventTransport} instance.
   *
   * @param attribution name for designation of transport target endpoint
   * @param payloadType type of payload this transport sends
   * @param payloadTransformer a transformation function that translates payload to bytes
   * @param <T> type of event payload
   * @return {@link EventTransport} for sending events.
   */
  @Deprecated
  <T> EventTransport<T> createTransport(
      String attribution, Class<T> payloadType, Transformer<T, byte[]> payloadTransformer);

  <T> EventTransport<T> createTransportWithPriority(String attribution, Class<T> payloadType, Encoding encoding, Transformer<T, byte[]> payloadTransformer);
}
