// Draws the fretboard of a 7-string guitar (frets 0 to 12) in the page's TUNING (low string
// first) and marks the notes of the chosen key and scale, or chord where the page sets CHORDS.
// A tapped note sounds through AndAud.
var NOTES = ["C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"];
var SETS = window.CHORDS ? {
    "major": [0, 4, 7], "minor": [0, 3, 7], "dominant 7": [0, 4, 7, 10], "maj7": [0, 4, 7, 11], "m7": [0, 3, 7, 10]
} : {
    "major": [0, 2, 4, 5, 7, 9, 11], "natural minor": [0, 2, 3, 5, 7, 8, 10],
    "major pentatonic": [0, 2, 4, 7, 9], "minor pentatonic": [0, 3, 5, 7, 10], "blues": [0, 3, 5, 6, 7, 10]
};

document.head.insertAdjacentHTML("beforeend", "<style>body{font-family:sans-serif;color:#222}" +
    "td{width:2.2em;height:1.8em;text-align:center;border-bottom:2px solid #888;border-right:1px solid #ccc}" +
    "td.in{background:#8cf}td.root{background:#d22;color:#fff}</style>");
document.body.insertAdjacentHTML("beforeend", "<h3>" + (window.CHORDS ? "Chords" : "Scales") +
    " in " + TUNING.join(" ") + "</h3><select id=key></select> <select id=set></select><table id=board></table>");

var keySelect = document.getElementById("key"), setSelect = document.getElementById("set");
var board = document.getElementById("board");
NOTES.forEach(function (note) { keySelect.add(new Option(note)); });
Object.keys(SETS).forEach(function (name) { setSelect.add(new Option(name)); });

function draw() {
    var key = NOTES.indexOf(keySelect.value), steps = SETS[setSelect.value], html = "<tr><th></th>";
    for (var fret = 0; fret <= 12; fret++) html += "<th>" + fret + "</th>";
    for (var string = TUNING.length - 1; string >= 0; string--) {
        html += "<tr><th>" + TUNING[string] + "</th>";
        for (fret = 0; fret <= 12; fret++) {
            var note = (NOTES.indexOf(TUNING[string]) + fret) % 12, step = (note - key + 12) % 12;
            html += steps.indexOf(step) < 0 ? "<td></td>"
                : "<td class=" + (step ? "in" : "root") + ">" + NOTES[note] + "</td>";
        }
    }
    board.innerHTML = html;
}

keySelect.onchange = setSelect.onchange = draw;
board.onclick = function (event) {
    if (event.target.className && window.AndAud) AndAud.playSound(event.target.textContent);
};
draw();
