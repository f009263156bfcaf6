// Stand-in for doubango's SIP stack handle; the code passes it around only.
package org.doubango.ngn.sip;

public class NgnSipStack {
}
