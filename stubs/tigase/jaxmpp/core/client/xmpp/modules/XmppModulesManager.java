// Stand-in for tigase jaxmpp's XmppModulesManager (a forked client library that can't be had).
package tigase.jaxmpp.core.client.xmpp.modules;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tigase.jaxmpp.j2se.Jaxmpp;

public class XmppModulesManager {
    private final Jaxmpp context;
    private final List<XmppModule> modules = new CopyOnWriteArrayList<XmppModule>();

    public XmppModulesManager(Jaxmpp context) {
        this.context = context;
    }

    public <T extends XmppModule> T register(T module) {
        module.context = context;
        if (!modules.contains(module)) {
            modules.add(module);
        }
        return module;
    }

    public <T> T getModule(Class<T> type) {
        for (XmppModule m : modules) {
            if (m.getClass() == type) {
                return type.cast(m);
            }
        }
        return null;
    }

    public List<XmppModule> getModules() {
        return modules;
    }
}
