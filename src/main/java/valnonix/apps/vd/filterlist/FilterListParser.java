package valnonix.apps.vd.filterlist;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.blocking.rules.Anchor;
import valnonix.apps.vd.blocking.rules.CosmeticRule;
import valnonix.apps.vd.blocking.rules.FilterConstants;
import valnonix.apps.vd.blocking.rules.FilterList;
import valnonix.apps.vd.blocking.rules.FilterRule;
import valnonix.apps.vd.blocking.rules.FilterOptions;
import valnonix.apps.vd.blocking.rules.WhiteListRule;
import valnonix.apps.vd.blocking.rules.SeparatorData;

/**
 * Turns the text of an Adblock Plus filter list into a FilterList: header comments go to
 * HeaderParser, element hiding rules become CosmeticRules, exceptions with $document, $elemhide,
 * $generichide or $genericblock become whitelist rules, and the other rules FilterRules. A rule
 * this engine cannot apply (an unknown option, a snippet, a broken regex) is skipped.
 */
public final class FilterListParser {
    /**
     * Matches "#?#", "#$#" and their "#@" exception forms; such rules are skipped.
     */
    private static final Pattern UNSUPPORTED_HIDING = Pattern.compile("#@?[?$]#");

    /**
     * A text that does not start with an "[Adblock" line is no filter list and gives an invalid
     * list with no rules.
     */
    public static FilterList parse(String name, String text) {
        // Trimmed, so blank lines or spaces before the header still count.
        if (!text.trim().startsWith("[Adblock")) {
            return FilterList.createInvalid(name);
        }
        FilterList filterList = FilterList.createValid(name);
        // Paired with trimCapacity once the last line is read.
        filterList.reserveCapacity();
        // Splits on CRLF, LF or a lone CR.
        for (String line : text.split("\r?\n|\r")) {
            line = line.trim();
            // HeaderParser is asked first, so a comment it knows is read as a header instead of
            // being dropped by the "!" test.
            if (HeaderParser.isComment(line)) {
                HeaderParser.parseLine(line, filterList);
            } else if (!line.isEmpty() && !line.startsWith("!") && !line.startsWith("[")) {
                parseRule(line, filterList);
            }
        }
        filterList.trimCapacity();
        return filterList;
    }

    private static void parseRule(String line, FilterList filterList) {
        if (UNSUPPORTED_HIDING.matcher(line).find()) {
            return;
        }
        // When both markers appear, the earlier one decides: "a.com#@#.x##y" is an exception.
        int hidingIndex = line.indexOf("##");
        int exceptionIndex = line.indexOf("#@#");
        if (hidingIndex != -1 || exceptionIndex != -1) {
            boolean exception = hidingIndex == -1 || (exceptionIndex != -1 && exceptionIndex < hidingIndex);
            int index = exception ? exceptionIndex : hidingIndex;
            // Text before the marker; a generic rule such as "##.ad" has none and gets empty
            // lists.
            String domains = line.substring(0, index);
            // Skips 3 characters for "#@#" and 2 for "##": "a.com,~b.com##.ad" gives ".ad",
            // domains [a.com] and anti-domains [b.com].
            filterList.addCosmeticFilter(new CosmeticRule(line.substring(index + (exception ? 3 : 2)).trim(),
                    domains(domains, ",", false), domains(domains, ",", true), exception));
            return;
        }

        // The "@@" is cut before the options and anchors are read.
        boolean exception = line.startsWith("@@");
        String pattern = exception ? line.substring(2) : line;
        String optionText = "";
        // The last '$' is taken, as options come at the end: "||ads.com^$script" gives "script".
        int optionIndex = pattern.lastIndexOf('$');
        // A '$' followed by a '/' belongs to a regex, not to the options.
        if (optionIndex != -1 && pattern.indexOf('/', optionIndex) == -1) {
            optionText = pattern.substring(optionIndex + 1);
            pattern = pattern.substring(0, optionIndex);
        }
        // A rule with no options still gets a FilterOptions: "" splits to [""], which the "" case
        // ignores.
        FilterOptions options = parseOptions(optionText, exception);
        // Null means a rule this engine cannot apply; nothing is added.
        if (options == null) {
            return;
        }

        // More than 2 characters, so "/" and "//" are treated as plain patterns.
        if (pattern.length() > 2 && pattern.startsWith("/") && pattern.endsWith("/")) {
            // A regex rule with whitelist options is left out.
            if (!options.hasWhiteListOptions()) {
                try {
                    // Case-insensitive, like the lower-cased tokens of plain patterns.
                    filterList.addMatchingFilter(new FilterRule(Pattern.compile(pattern.substring(1, pattern.length() - 1), Pattern.CASE_INSENSITIVE), options, exception));
                } catch (RuntimeException e) {
                    // A regex Java cannot compile is skipped.
                }
            }
            return;
        }

        // "||" is tested before "|", since every "||" also starts with "|": "||ads.com^" leaves
        // "ads.com^" with a domain anchor.
        boolean domainAnchor = pattern.startsWith("||");
        boolean startAnchor = !domainAnchor && pattern.startsWith("|");
        pattern = pattern.substring(domainAnchor ? 2 : startAnchor ? 1 : 0);
        boolean endAnchor = pattern.endsWith("|");
        if (endAnchor) {
            pattern = pattern.substring(0, pattern.length() - 1);
        }
        // A leading or trailing '*' frees that end of the pattern.
        if (pattern.startsWith("*")) {
            domainAnchor = startAnchor = false;
        }
        if (pattern.endsWith("*")) {
            endAnchor = false;
        }
        List tokens = new ArrayList();
        // "ad*banner" gives the tokens "ad" and "banner"; empty pieces from "**" or an end '*' are
        // dropped.
        for (String token : pattern.toLowerCase().split("\\*")) {
            if (!token.isEmpty()) {
                tokens.add(new SeparatorData(token));
            }
        }
        Anchor anchor = new Anchor(startAnchor, domainAnchor, endAnchor);

        // Whitelist options win even when the pattern has no tokens.
        if (options.hasWhiteListOptions()) {
            filterList.addWhiteListFilter(new WhiteListRule(tokens, anchor, options));
        } else if (!tokens.isEmpty()) {
            filterList.addMatchingFilter(new FilterRule(tokens, anchor, options, exception));
        } else if (!optionText.isEmpty()) {
            // Options alone, such as "$script,domain=example.com", decide by type and page.
            filterList.addMatchingFilter(new FilterRule(options, exception));
        }
    }

    /**
     * Maps the options to the bits RequestBlocker sets: 0x40 is xmlhttprequest and 0x80 popup.
     * Returns null for an option this engine does not know, and for $document, $elemhide,
     * $generichide and $genericblock outside an exception, so that the rule is skipped.
     */
    private static FilterOptions parseOptions(String optionText, boolean exception) {
        FilterOptions options = new FilterOptions();
        // "".split(",") gives [""], which the "" case accepts.
        for (String option : optionText.toLowerCase().split(",")) {
            boolean anti = option.startsWith("~");
            String type = anti ? option.substring(1) : option;
            // "domain=a.com|~b.com" gives domains [a.com] and anti-domains [b.com]; later options
            // are still read.
            if (type.startsWith("domain=")) {
                String domains = type.substring(7);
                options.withDomainList(domains(domains, "|", false)).withAntiDomainList(domains(domains, "|", true));
                continue;
            }
            // These only make sense in a non-negated exception; elsewhere the whole rule is
            // dropped.
            if ((type.equals("document") || type.startsWith("elemhide") || type.startsWith("generic")) && (!exception || anti)) {
                return null;
            }
            switch (type) {
                // Accepted and ignored; matching stays case-insensitive even with "match-case".
                case "": case "match-case": case "collapse":
                    break;
                case "third-party":
                    if (anti) options.clearThirdParty(); else options.setThirdParty();
                    break;
                case "script":
                    if (anti) options.setAntiScript(); else options.setScript();
                    break;
                case "image":
                    if (anti) options.setAntiImage(); else options.setImage();
                    break;
                case "stylesheet":
                    if (anti) options.setAntiStylesheet(); else options.setStylesheet();
                    break;
                case "object":
                    if (anti) options.setAntiObject(); else options.setObject();
                    break;
                case "object-subrequest":
                    if (anti) options.setAntiObjectSubrequest(); else options.setObjectSubrequest();
                    break;
                case "subdocument":
                    if (anti) options.setAntiSubdocument(); else options.setSubdocument();
                    break;
                case "xmlhttprequest":
                    if (anti) options.setAntiXmlHttpRequest(); else options.setXmlHttpRequest();
                    break;
                case "popup":
                    if (anti) options.setAntiPopup(); else options.setPopup();
                    break;
                case "other":
                    if (anti) options.setAntiOther(); else options.setOther();
                    break;
                // No request is given these three types, so a rule limited to them never matches
                // and excluding them excludes nothing.
                case "media":
                    if (!anti) options.setMedia();
                    break;
                case "font":
                    if (!anti) options.setFont();
                    break;
                case "websocket":
                    if (!anti) options.setWebsocket();
                    break;
                // Reached only in a non-negated exception, because of the test above.
                case "document":
                    options.setDocument();
                    break;
                case "elemhide":
                    options.setElemHide();
                    break;
                case "generichide":
                    options.setGenericHide();
                    break;
                case "genericblock":
                    options.setGenericBlock();
                    break;
                // An unknown option drops the whole rule rather than running it without that
                // limit.
                default:
                    return null;
            }
        }
        return options;
    }

    /**
     * The lower-cased domains of a list, those with a leading '~' when anti is set, the others
     * when not.
     */
    private static List domains(String text, String separator, boolean anti) {
        List result = new ArrayList();
        for (String domain : text.toLowerCase().split(Pattern.quote(separator))) {
            // Empty entries from ",," or a trailing separator are skipped.
            if (!domain.isEmpty() && domain.startsWith("~") == anti) {
                result.add(anti ? domain.substring(1) : domain);
            }
        }
        // An empty result is the shared FilterConstants.EMPTY_LIST, never a new list.
        return result.isEmpty() ? FilterConstants.EMPTY_LIST : result;
    }
}
