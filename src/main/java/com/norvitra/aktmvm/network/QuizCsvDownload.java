/*
 * Downloads quiz/quiz.csv from the base with index 4 to a temporary path that QuizRepository takes
 * from the factory's Context, and reports the saved result under PATH_ZIP. Every result is posted
 * to the card.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.quiz.QuizRepository;

class QuizCsvDownload extends ApiRequest {
    /**
     * run uses it to reach factory.context.
     */
    final ApiRequestFactory factory;

    QuizCsvDownload(ApiRequestFactory factory) {
        super(factory);
        this.factory = factory;
    }

    @Override
    public void run() {
        if(!checkNetwork())
            return;

        String url = ServerRequest.getRequestParams(4)
                + "quiz/quiz.csv";
        // The path is looked up at run time, after the factory has set context.
        ServerRequest request = new ServerRequest(url, 0,
                4, QuizRepository.getTempQuizCsvPath(factory.context));
        execute(request);
        request.execute2();
    }

    @Override
    public void handleResult(RequestResult result) {
        if(validate(result)) {
            // After clearing, PATH_ZIP is the only entry.
            result.resultMap.clear();
            result.resultMap.put("PATH_ZIP", result.data);
            result.resultCode = ResultCode.kNetworkResult_Succeeded;
        }
        if(getCard() != null)
            getCard().postResult(result);
    }
}
