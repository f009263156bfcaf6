// Stand-in for tigase jaxmpp's J2SEPresenceStore (a forked client library that can't be had). The app only hands
// one to the client's properties; nothing reads contacts' presence, so it holds none.
package tigase.jaxmpp.j2se;

public class J2SEPresenceStore {
}
