// Stand-in for tigase jaxmpp's StreamError (a forked client library that can't be had): why the server ended the stream.
package tigase.jaxmpp.core.client.connector;

public enum StreamError {
    bad_format, system_shutdown
}
