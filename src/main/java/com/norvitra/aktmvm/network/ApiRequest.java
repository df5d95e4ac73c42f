/*
 * Base for one server call run as a Runnable. A subclass's run calls checkNetwork, builds a
 * ServerRequest, binds it with execute and calls its execute2, and the result comes back through
 * handleResult. handleResult therefore runs on the thread that ran run, and that includes the
 * no-network case.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.card.CardTaskBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One request to the content server. run() builds and sends a ServerRequest on the worker thread;
 * its result comes back through handleResult, which posts it to the attached card task.
 */
public abstract class ApiRequest implements Runnable {
    protected final ApiRequestFactory parent;
    private CardTaskBase card;

    public ApiRequest(ApiRequestFactory parent) {
        this.parent = parent;
    }

    public abstract void run();

    public abstract void handleResult(RequestResult result);

    public void setCard(CardTaskBase card) {
        this.card = card;
    }

    public CardTaskBase getCard() {
        return card;
    }

    /**
     * Without a connection the request is not sent, and a network error is handed on instead so
     * that the waiting task still gets a result.
     */
    protected boolean checkNetwork() {
        if (NetworkUtils.isNetworkAvailable(parent.context)) {
            return true;
        }
        RequestResult result = new RequestResult();
        result.resultCode = ResultCode.kNetworkResult_NetworkError;
        // handleResult runs synchronously here, before false is returned, so run must return at
        // once without sending anything.
        handleResult(result);
        return false;
    }

    /**
     * The device time sent as curDate.
     */
    protected String currentTimestamp() {
        // A new formatter is made on each call so that no SimpleDateFormat instance is shared
        // between threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Binds the request so that its execute2() hands the result to this.handleResult.
     */
    protected void execute(ServerRequest request) {
        // This only binds the request; nothing is sent until the caller calls execute2 on it.
        request.owner = this;
    }

    protected boolean validate(RequestResult result) {
        // NetworkError and ServerError both fail this check.
        return result.resultCode == ResultCode.kNetworkResult_Succeeded;
    }
}
