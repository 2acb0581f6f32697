/* Element hiding: AdBlockScriptInjector runs this on each progress tick until it reports done.
   AssetReader joins the lines of this file without line breaks: no line comments here, and every
   statement ends with a semicolon. */
(function () {
    var u = location.href;
    if (AppJsInterface.isSelectorHidingInjectAlreadyDone(u)) {
        return;
    }
    var selectors = JSON.parse(AppJsInterface.getElementHidingSelectors(u));
    var exceptions = JSON.parse(AppJsInterface.getElementHidingExceptionSelectors(u));
    var excepted = {};
    var i;
    for (i = 0; i < exceptions.length; i++) {
        excepted[exceptions[i]] = true;
    }
    /* One rule per selector, so that a selector the browser cannot parse drops only its own rule. */
    var rules = [];
    for (i = 0; i < selectors.length; i++) {
        if (!excepted.hasOwnProperty(selectors[i])) {
            rules.push(selectors[i] + ' { display: none !important; }');
        }
    }
    if (rules.length > 0) {
        var style = document.createElement('style');
        style.type = 'text/css';
        style.appendChild(document.createTextNode(rules.join('\n')));
        (document.head || document.documentElement).appendChild(style);
    }
    AppJsInterface.onSelectorHidingInjectDone(u);
})();
