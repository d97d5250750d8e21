/*
 * Answers TheRouter's service lookups by mapping five service interfaces to their implementation
 * classes, and implements the library's flow-task hook with a method that registers nothing.
 * interception is the entry point for lookups. initFlowTask only forwards to addFlowTask, whose
 * empty body leaves the Digraph unchanged.
 */
package app.router;

import android.content.Context;

import com.fendavia.chat.cache.AppCacheServiceImpl;
import com.fendavia.chat.webview.WebViewServiceImpl;
import com.fendavia.login.service.LoginServiceImpl;
import com.fendavia.message.service.MessageServiceImpl;
import com.fendavia.room.service.RoomServiceImpl;
import com.fendavia.router.service.ICacheService;
import com.fendavia.router.service.ILoginService;
import com.fendavia.router.service.IMessageService;
import com.fendavia.router.service.IRoomService;
import com.fendavia.router.service.IWebViewService;
import com.therouter.flow.Digraph;
import com.therouter.inject.Interceptor;

/**
 * 这个类是 TheRouter APT 自动生成的辅助类
 */
public class ServiceProvider__TheRouter__1555634288 implements Interceptor {
    public static final String TAG = "Created by jdoe, and APT Version is 1.3.2.";
    public static final String THEROUTER_APT_VERSION = "1.3.2";
    /**
     * An empty JSON object, matching addFlowTask's empty body: no flow tasks are declared.
     */
    public static final String FLOW_TASK_JSON = "{}";

    @Override
    public void initFlowTask(Context context, Digraph digraph) {
        addFlowTask(context, digraph);
    }

    /**
     * Creates the service implementation for the requested interface; only calls without arguments are served.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T interception(Class<T> router, Object... params) {
        // Stays null when router matches none of the five interfaces or when any argument is
        // passed, so callers get null rather than an exception. Each match builds a new instance,
        // so repeated calls never share one object.
        T obj = null;
        if (ICacheService.class.equals(router) && params.length == 0) {
            ICacheService returnType = new AppCacheServiceImpl();
            obj = (T) returnType;
        } else if (IWebViewService.class.equals(router) && params.length == 0) {
            IWebViewService returnType = new WebViewServiceImpl();
            obj = (T) returnType;
        } else if (ILoginService.class.equals(router) && params.length == 0) {
            ILoginService returnType = new LoginServiceImpl();
            obj = (T) returnType;
        } else if (IMessageService.class.equals(router) && params.length == 0) {
            IMessageService returnType = new MessageServiceImpl();
            obj = (T) returnType;
        } else if (IRoomService.class.equals(router) && params.length == 0) {
            IRoomService returnType = new RoomServiceImpl();
            obj = (T) returnType;
        }
        return obj;
    }

    /**
     * Being static, it needs no instance; its empty body adds no nodes or edges to digraph.
     */
    public static void addFlowTask(Context context, Digraph digraph) {
    }
}
