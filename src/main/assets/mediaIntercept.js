/* Reports the page's media to AppJsInterface (MyJsInterface): each video source to videoReady,
   then all of them to videosReady as a JSON array; the same for audio. It is injected again on
   every progress tick until it reports done, which it does once the document has loaded.
   AssetReader joins the lines of this file, so every statement ends with a semicolon. */
(function () {
    var js = window.AppJsInterface;
    var u = location.href;
    if (!js || js.isMediaInterceptInjectAlreadyDone(u)) {
        return;
    }
    var sources = function (tag) {
        var urls = [];
        var add = function (src) {
            if (src && urls.indexOf(src) < 0) {
                urls.push(src);
            }
        };
        var elements = document.getElementsByTagName(tag);
        for (var i = 0; i < elements.length; i++) {
            add(elements[i].currentSrc || elements[i].src);
            var children = elements[i].getElementsByTagName('source');
            for (var j = 0; j < children.length; j++) {
                add(children[j].src);
            }
        }
        return urls;
    };
    var videos = sources('video');
    for (var v = 0; v < videos.length; v++) {
        js.videoReady(videos[v]);
    }
    js.videosReady(JSON.stringify(videos));
    var audios = sources('audio');
    for (var a = 0; a < audios.length; a++) {
        js.audioReady(audios[a]);
    }
    js.audiosReady(JSON.stringify(audios));
    if (document.readyState === 'complete') {
        js.onMediaInterceptInjectDone(u);
    }
})();
