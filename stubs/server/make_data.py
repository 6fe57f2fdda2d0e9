#!/usr/bin/env python3
# Generator of the data set in stubs/data/ for the server replacement (stubs/server/StubServer.java).
# Run from the repository root: python3 stubs/server/make_data.py   (deterministic; rewrites stubs/data/)
# stubs/with-server.sh runs it when stubs/data/ is missing or older than this file; the generated
# folder is not kept in git.
# Everything is derived from the tables below, so names and ids agree across files. JSON keys are the
# field names of the classes in src/main/java/com/sydarix/objects/ that each file is parsed into.
import json
import os
import random
import shutil
from datetime import datetime, timedelta

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "data")  # stubs/data
STATIC = "http://localhost:8089/static/"
NOW_SEASON, PAST_SEASON = "2026/2027", "2025/2026"

TEAMS = {
    101: "Bayern Munich", 102: "Borussia Dortmund", 103: "RB Leipzig", 104: "Bayer Leverkusen",
    105: "Eintracht Frankfurt", 106: "VfB Stuttgart",
    201: "Hamburger SV", 202: "Hertha BSC", 203: "Fortuna Dusseldorf", 204: "Hannover 96",
    301: "Real Madrid", 302: "Liverpool", 303: "Inter Milan", 304: "Benfica",
    401: "Chelsea", 402: "Everton", 403: "Newcastle United", 404: "Aston Villa",
    305: "Sporting CP",
}
VENUES = {
    101: "Allianz Arena", 102: "Signal Iduna Park", 103: "Red Bull Arena", 104: "BayArena",
    105: "Deutsche Bank Park", 106: "MHPArena", 201: "Volksparkstadion", 202: "Olympiastadion",
    203: "Merkur Spiel-Arena", 204: "Heinz von Heiden Arena", 301: "Santiago Bernabeu",
    302: "Anfield", 303: "San Siro", 304: "Estadio da Luz",
}
# Nationality of each club's players: (country name, flag id of Helper.resolveFlagUrl)
NATION = {1: ("Germany", 3), 3: ("Spain", 8), 302: ("England", 2), 303: ("Italy", 4), 304: ("Portugal", 12)}
FIRST = ["Lukas", "Jonas", "Felix", "Leon", "Paul", "Max", "Tim", "Nico", "Jan", "Finn", "Moritz", "Erik",
         "Timo", "Kai", "Marco", "Julian", "Niklas", "Simon", "Tobias", "David", "Florian", "Sebastian",
         "Dennis", "Robin", "Kevin", "Pascal", "Marvin", "Dominik", "Fabian", "Lars", "Mats", "Ole"]
LAST = ["Wagner", "Becker", "Hoffmann", "Schulz", "Koch", "Richter", "Klein", "Wolf", "Neumann", "Schwarz",
        "Zimmermann", "Braun", "Hartmann", "Lange", "Werner", "Krause", "Lehmann", "Huber", "Kaiser", "Fuchs",
        "Vogel", "Brandt", "Roth", "Sommer", "Jung", "Frank", "Berger", "Winkler", "Lorenz", "Seidel",
        "Haas", "Kraus", "Busch", "Pohl", "Engel", "Horn", "Voigt", "Sauer", "Arnold", "Thiel", "Kuhn",
        "Ernst", "Peters", "Graf", "Jansen", "Albrecht", "Schuster", "Stein", "Vogt", "Ludwig", "Otto",
        "Simon", "Böhm", "Martin", "Schumann", "Dietrich", "Kuhlmann", "Heinrich", "Brinkmann", "Ritter"]
FOREIGN = {
    301: (["Sergio", "Pablo", "Alvaro", "Diego", "Carlos", "Javier", "Marcos", "Ruben", "Adrian", "Raul", "Hugo", "Mario"],
          ["Garcia", "Lopez", "Martinez", "Sanchez", "Romero", "Navarro", "Torres", "Ortega", "Castro", "Molina", "Iglesias", "Vega"]),
    302: (["James", "Harry", "Jack", "Oliver", "George", "Charlie", "Thomas", "William", "Joe", "Daniel", "Ryan", "Luke"],
          ["Smith", "Jones", "Taylor", "Brown", "Wilson", "Evans", "Walker", "Wright", "Hughes", "Green", "Hall", "Wood"]),
    303: (["Luca", "Marco", "Matteo", "Andrea", "Davide", "Simone", "Federico", "Lorenzo", "Paolo", "Stefano", "Nicolo", "Gianluca"],
          ["Rossi", "Russo", "Ferrari", "Esposito", "Bianchi", "Romano", "Colombo", "Ricci", "Marino", "Greco", "Bruno", "Gallo"]),
    304: (["Joao", "Tiago", "Rui", "Pedro", "Nuno", "Goncalo", "Andre", "Bruno", "Diogo", "Rafael", "Vitor", "Hugo"],
          ["Silva", "Santos", "Ferreira", "Pereira", "Oliveira", "Costa", "Rodrigues", "Martins", "Sousa", "Fernandes", "Gomes", "Lopes"]),
}
SQUAD_TEAMS = [101, 102, 103, 104, 105, 106, 201, 202, 203, 204, 301, 302, 303, 304]
# Squad shape: positions and lineup types (Helper.resolvePosition: 1 keeper, 2 defender, 3 midfielder,
# 4 forward, 5 substitute). Players 0..10 start, 11 comes off the bench.
POS = ["Goalkeeper"] + ["Defender"] * 4 + ["Midfielder"] * 4 + ["Forward"] * 3
LINEUP_TYPE = [1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5]

# Competitions: (tsId, name, ttId, download name, country id, country name, season, start, end)
BL, BL2, POKAL, CL = 1001, 1002, 1003, 7001
COMPS = {
    BL: ("Bundesliga", 9, "bundesliga", 3, "Germany", NOW_SEASON, "21.08.2026", "15.05.2027"),
    BL2: ("2. Bundesliga", 10, "2_bundesliga", 3, "Germany", NOW_SEASON, "28.08.2026", "16.05.2027"),
    POKAL: ("DFB-Pokal", 11, "dfb_pokal", 3, "Germany", NOW_SEASON, "14.08.2026", "22.05.2027"),
    901: ("Bundesliga", 9, "bundesliga", 3, "Germany", PAST_SEASON, "22.08.2025", "16.05.2026"),
    902: ("2. Bundesliga", 10, "2_bundesliga", 3, "Germany", PAST_SEASON, "29.08.2025", "17.05.2026"),
    903: ("DFB-Pokal", 11, "dfb_pokal", 3, "Germany", PAST_SEASON, "15.08.2025", "23.05.2026"),
    CL: ("Champions League", 7, None, 11, "Europe", NOW_SEASON, "15.09.2026", "29.05.2027"),
    3001: ("Premier League", 17, None, 2, "England", NOW_SEASON, "14.08.2026", "23.05.2027"),
    3002: ("FA Cup", 18, None, 2, "England", NOW_SEASON, "01.11.2026", "15.05.2027"),
    # a cup named before the Champions League: Benfica's team page picks the competition with most fixtures
    4001: ("Allianz Cup", 19, None, 12, "Portugal", NOW_SEASON, "25.07.2026", "24.01.2027"),
}

# Round-robin pairings (indexes into the team list); the second half mirrors the first with homes swapped.
P6 = {"A": [(0, 1), (2, 3), (4, 5)], "B": [(0, 2), (1, 4), (3, 5)], "C": [(0, 3), (1, 5), (2, 4)],
      "D": [(0, 4), (1, 3), (2, 5)], "E": [(0, 5), (1, 2), (3, 4)]}
P4 = {"A": [(0, 1), (2, 3)], "B": [(0, 2), (1, 3)], "C": [(0, 3), (1, 2)]}


def rounds(pairs, order):
    """order like ["B","C","A'",...]: a trailing ' swaps home and away."""
    out = []
    for key in order:
        ps = pairs[key[0]]
        out.append([(b, a) if key.endswith("'") else (a, b) for a, b in ps])
    return out


LEAGUES = {
    # tsId: (teams, rounds, dates "dd.MM.yyyy HH:mm")
    BL: ([101, 102, 103, 104, 105, 106], rounds(P6, ["B", "C", "A'", "D", "E", "B'", "C'", "A", "D'", "E'"]),
         ["22.08.2026 15:30", "29.08.2026 15:30", "12.09.2026 15:30", "26.09.2026 15:30", "17.10.2026 15:30",
          "31.10.2026 15:30", "21.11.2026 15:30", "12.12.2026 15:30", "20.02.2027 15:30", "15.05.2027 15:30"]),
    901: ([101, 102, 103, 104, 105, 106], rounds(P6, ["B", "C", "A'", "D", "E", "B'", "C'", "A", "D'", "E'"]),
          ["23.08.2025 15:30", "30.08.2025 15:30", "13.09.2025 15:30", "27.09.2025 15:30", "18.10.2025 15:30",
           "01.11.2025 15:30", "22.11.2025 15:30", "13.12.2025 15:30", "21.02.2026 15:30", "16.05.2026 15:30"]),
    BL2: ([201, 202, 203, 204], rounds(P4, ["B", "A'", "C", "B'", "A", "C'"]),
          ["29.08.2026 13:00", "19.09.2026 13:00", "17.10.2026 13:00", "14.11.2026 13:00", "12.12.2026 13:00",
           "20.02.2027 13:00"]),
    902: ([201, 202, 203, 204], rounds(P4, ["B", "A'", "C", "B'", "A", "C'"]),
          ["30.08.2025 13:00", "20.09.2025 13:00", "18.10.2025 13:00", "15.11.2025 13:00", "13.12.2025 13:00",
           "16.05.2026 13:00"]),
    CL: ([301, 302, 303, 304], rounds(P4, ["B", "C", "A'", "B'", "C'", "A"]),
         ["16.09.2026 21:00", "30.09.2026 21:00", "21.10.2026 21:00", "04.11.2026 21:00", "25.11.2026 21:00",
          "13.12.2026 21:00"]),
}
# Cups: tsId -> list of (round, date, home, away, winner: "h" home, "a" away, "p" home on penalties, "" not played)
CUPS = {
    POKAL: [("1", "16.08.2026 18:00", 101, 204, "h"), ("1", "16.08.2026 18:00", 102, 203, "p"),
            ("1", "17.08.2026 18:00", 103, 202, "a"), ("1", "17.08.2026 18:00", 104, 201, "h"),
            ("2", "28.10.2026 20:45", 101, 104, "h"), ("2", "28.10.2026 20:45", 202, 102, "a"),
            ("3", "22.05.2027 20:00", 101, 102, "")],
    903: [("1", "15.08.2025 18:00", 105, 201, "h"), ("1", "15.08.2025 18:00", 106, 202, "h"),
          ("1", "16.08.2025 18:00", 103, 203, "h"), ("1", "16.08.2025 18:00", 104, 204, "h"),
          ("2", "29.10.2025 20:45", 105, 104, "a"), ("2", "29.10.2025 20:45", 103, 106, "h"),
          ("3", "23.05.2026 20:00", 104, 103, "h")],
    4001: [("1", "07.10.2026 20:45", 304, 305, "h")],
}

DATA_DAYS = ["2026-12-12", "2026-12-13"]


def eid(ts, n):
    return ts * 1000 + n


rnd = random.Random(20261212)


def goals():
    return rnd.choice([0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 4])


# ---------------------------------------------------------------- matches
# match dict: id, ts, r, date, home, away, h, a (goals incl. shoot-out), hp, ap (shoot-out or None),
#             sts ("FT", "AET", minute string, "HT" or ""), hh, ah (half time)
MATCHES = []
BY_ID = {}


def add_match(ts, r, date, home, away, h=None, a=None, sts="FT", hp=None, ap=None):
    m = dict(id=eid(ts, len([x for x in MATCHES if x["ts"] == ts]) + 1), ts=ts, r=r, date=date, home=home,
             away=away, sts=sts, hp=hp, ap=ap)
    if sts == "":
        m.update(h=None, a=None, hh=None, ah=None)
    else:
        h = goals() if h is None else h
        a = goals() if a is None else a
        first_half = sts == "HT" or (sts.isdigit() and int(sts) <= 45)
        m.update(h=h, a=a, hh=h if first_half else rnd.randint(0, h), ah=a if first_half else rnd.randint(0, a))
    if hp is not None:
        m["h"], m["a"] = m["h"] + hp, m["a"] + ap
    MATCHES.append(m)
    BY_ID[m["id"]] = m
    return m


def is_past(date):
    return datetime.strptime(date, "%d.%m.%Y %H:%M") < datetime(2026, 12, 12)


SPECIAL = {  # (ts, round, home) -> overrides on the data days
    (BL, "8", 101): dict(h=2, a=1, sts="FT"),
    (BL, "8", 103): dict(h=1, a=1, sts="67"),
    (BL, "8", 105): dict(sts="", date="12.12.2026 18:30"),
    (BL2, "5", 201): dict(h=0, a=0, sts="FT"),
    (BL2, "5", 203): dict(h=1, a=0, sts="HT"),
    (CL, "6", 301): dict(h=2, a=1, sts="78", date="13.12.2026 18:45"),
    (CL, "6", 303): dict(sts=""),
}
for ts, (teams, rs, dates) in LEAGUES.items():
    for ri, pairs in enumerate(rs):
        r = str(ri + 1)
        for hi, ai in pairs:
            home, away = teams[hi], teams[ai]
            sp = SPECIAL.get((ts, r, home))
            if sp:
                add_match(ts, r, sp.get("date", dates[ri]), home, away, sp.get("h"), sp.get("a"), sp["sts"])
            elif is_past(dates[ri]):
                add_match(ts, r, dates[ri], home, away)
            else:
                add_match(ts, r, dates[ri], home, away, sts="")
for ts, games in CUPS.items():
    for r, date, home, away, winner in games:
        if winner == "":
            add_match(ts, r, date, home, away, sts="")
        elif winner == "p":  # 2:2 after extra time, 4:3 on penalties
            add_match(ts, r, date, home, away, 2, 2, "AET", 4, 3)
        else:
            x, y = sorted([goals(), goals()])
            x, y = (x, x + 1) if x == y else (x, y)
            add_match(ts, r, date, home, away, *((y, x) if winner == "h" else (x, y)))
# England, on the "All" page only
add_match(3001, "16", "12.12.2026 16:00", 401, 402, 3, 0, "FT")
add_match(3002, "3", "13.12.2026 16:30", 403, 404, 1, 1, "AET", 5, 4)


def finished(m):
    return m["sts"] in ("FT", "AET")


def live(m):
    return m["sts"] not in ("FT", "AET", "")


def dt(m):
    return datetime.strptime(m["date"], "%d.%m.%Y %H:%M")


# ---------------------------------------------------------------- players
PLAYERS = {}  # team -> list of player dicts
used = set()
for ti, team in enumerate(SQUAD_TEAMS):
    nat = NATION.get(team, NATION.get(team // 100, ("Germany", 3)))
    firsts, lasts = FOREIGN.get(team, (FIRST, LAST))
    squad = []
    for i, pos in enumerate(POS):
        k = 0
        while True:
            name = firsts[(i * 5 + ti * 3 + k) % len(firsts)] + " " + lasts[(ti * 7 + i * 11 + k) % len(lasts)]
            if name not in used:
                break
            k += 1
        used.add(name)
        year = 1990 + (ti * 3 + i * 7) % 15
        squad.append(dict(id=team * 100 + i + 1, nm=name, cnm=nat[0], cFk=nat[1], w=str(68 + (i * 7 + ti) % 22),
                          h=str(172 + (i * 5 + ti * 3) % 26), dob="%d-%02d-%02d" % (year, 1 + (i + ti) % 12, 1 + (i * 3 + ti) % 28),
                          pos=pos, playerStats=[], playerTeams=[]))
    PLAYERS[team] = squad
PLAYER_TEAM = {p["id"]: t for t, s in PLAYERS.items() for p in s}
PLAYER_BY_ID = {p["id"]: p for s in PLAYERS.values() for p in s}

# careers: current club; two players per club also have a former club of the data set
for team, squad in PLAYERS.items():
    for i, p in enumerate(squad):
        p["playerTeams"].append(dict(tID=team, tNm=TEAMS[team], df="%d-07-01" % (2019 + i % 6), dt="0000-00-00", act="yes"))
for team, squad in PLAYERS.items():
    others = [t for t in SQUAD_TEAMS if t // 100 == team // 100 and t != team]
    for i in (9, 5):
        old = others[(team + i) % len(others)]
        p = squad[i]
        start = int(p["playerTeams"][0]["df"][:4])
        p["playerTeams"].append(dict(tID=old, tNm=TEAMS[old], df="%d-07-01" % (start - 3), dt="%d-06-30" % start, act="no"))

# ---------------------------------------------------------------- season statistics per player
# kinds: (list name in LeagueAppObject, lite download folder, incident type)
KINDS = [("topScorers", "ts", 7), ("topScorersPenalty", None, 8), ("topScorerspenaltyMissed", None, 9),
         ("topAssist", None, 34), ("topRed", "ts_rc", 16), ("topYellow", "ts_yc", 14),
         ("topSubIn", "ts_sin", 32), ("topSubOut", "ts_sout", 20)]
KIND_PLAYERS = {7: [9, 10, 5], 8: [9, 6], 9: [10], 34: [6, 7, 9], 16: [2], 14: [3, 4, 1], 32: [11, 10], 20: [10, 8]}
STATS = {}  # ts -> {type: [(player, count)]}


def comp_teams(ts):
    return sorted({m["home"] for m in MATCHES if m["ts"] == ts} | {m["away"] for m in MATCHES if m["ts"] == ts})


for ts in (BL, 901, BL2, 902, POKAL, 903, CL):
    srnd = random.Random(ts)
    played = len([m for m in MATCHES if m["ts"] == ts and m["sts"] != ""])
    scale = max(1, played // len(comp_teams(ts)))
    STATS[ts] = {}
    for kind, folder, typ in KINDS:
        rows = []
        for team in comp_teams(ts):
            for idx in KIND_PLAYERS[typ]:
                if typ in (7, 34, 14, 32, 20):
                    c = srnd.randint(1, scale + 3)
                elif typ == 16:
                    c = srnd.randint(0, 1)
                else:
                    c = srnd.randint(0, 2) if srnd.random() < 0.5 else 0
                if ts == BL and typ == 7 and PLAYERS[team][idx] is PLAYERS[101][9]:
                    c = scale + 4  # the Bundesliga's top scorer, named in the news and tweets
                if c > 0:
                    rows.append((PLAYERS[team][idx], c))
        rows.sort(key=lambda x: (-x[1], x[0]["nm"]))
        STATS[ts][typ] = rows[:5]
    # the same counts, per player, in ObjectPlayer.playerStats (grouped by competition stage); of the
    # past season only the Bundesliga's, to keep the data small
    if ts in (902, 903):
        continue
    name, tt, down, cfk, cname, season = COMPS[ts][:6]
    for typ, rows in STATS[ts].items():
        for p, c in rows:
            team = PLAYER_TEAM[p["id"]]
            p["playerStats"].append(dict(c_id=cfk, season=season, t_id=team, t_nm=TEAMS[team], ts_id=ts, ts_nm=name,
                                         count=c, type=typ))
for s in PLAYERS.values():
    for p in s:
        p["playerStats"].sort(key=lambda x: (x["season"] != NOW_SEASON, x["ts_id"]))


def top_list(ts, typ):
    return [dict(tid=PLAYER_TEAM[p["id"]], pID=p["id"], tNM=TEAMS[PLAYER_TEAM[p["id"]]], pNM=p["nm"], ppo=i + 1, ppt=c)
            for i, (p, c) in enumerate(STATS[ts][typ])]


# ---------------------------------------------------------------- JSON objects
def fixture(m, score=True):
    name, tt, down, cfk = COMPS[m["ts"]][:4]
    f = dict(id=m["id"], ts_id=str(m["ts"]), ts_nm=name, dt=m["date"][:10], tm=m["date"][11:],
             t1N=TEAMS[m["home"]], t1s="-" if m["h"] is None else str(m["h"]), t1i=str(m["home"]),
             t2N=TEAMS[m["away"]], t2s="-" if m["a"] is None else str(m["a"]), t2i=str(m["away"]),
             r=m["r"], tt_id=str(tt), ts_countryFK=str(cfk))
    if m["hp"] is not None:
        f["t1p"], f["t2p"] = str(m["hp"]), str(m["ap"])
    return f


def table(ts, with_live=False, side=None):
    rows = {t: dict(id=t, nm=TEAMS[t], ps=0, pg=0, w=0, d=0, l=0, gf=0, ga=0, pt=0) for t in comp_teams(ts)}
    for m in MATCHES:
        if m["ts"] != ts or m["sts"] == "" or (live(m) and not with_live):
            continue
        h, a = m["h"], m["a"]
        if m["hp"] is not None:
            h, a = h - m["hp"], a - m["ap"]
        for team, gf, ga, is_home in ((m["home"], h, a, True), (m["away"], a, h, False)):
            if side is not None and side != is_home:
                continue
            r = rows[team]
            r["pg"] += 1
            r["gf"] += gf
            r["ga"] += ga
            if gf > ga or (gf == ga and m["hp"] is not None and (m["hp"] > m["ap"]) == is_home):
                r["w"] += 1
                r["pt"] += 3
            elif gf == ga:
                r["d"] += 1
                r["pt"] += 1
            else:
                r["l"] += 1
    out = sorted(rows.values(), key=lambda r: (-r["pt"], -(r["gf"] - r["ga"]), -r["gf"], r["nm"]))
    res = []
    for i, r in enumerate(out):
        res.append(dict(id=r["id"], nm=r["nm"], ps=i + 1, pg=r["pg"], w=r["w"], d=r["d"], l=r["l"],
                        gaGf="%d:%d" % (r["gf"], r["ga"]), pt=r["pt"]))
    return res


def last_next(ts):
    out = []
    for row in table(ts):
        team = row["id"]
        games = sorted([m for m in MATCHES if m["ts"] == ts and team in (m["home"], m["away"])], key=dt)
        last = [m for m in games if finished(m)][-5:]
        nxt = [m for m in games if m["sts"] == ""][:5]
        lst = []
        for m in reversed(last):
            gf, ga = (m["h"], m["a"]) if m["home"] == team else (m["a"], m["h"])
            res = "w" if gf > ga else "l" if gf < ga else "d"
            lst.append(dict(id=m["id"], result=res, teamID=m["away"] if m["home"] == team else m["home"]))
        nx = [dict(id=m["id"], result="home" if m["home"] == team else "away",
                   teamID=m["away"] if m["home"] == team else m["home"]) for m in nxt]
        out.append(dict(id=team, nm=TEAMS[team], ps=row["ps"], listMatchesNext=nx, listMatchesLast=lst))
    return out


def league_stats(ts):
    games = [m for m in MATCHES if m["ts"] == ts and finished(m)]
    s = dict(statsGamesTotal=len(games), statsGoalsTotal=0, statsGoalsHome=0, statsGoalsAway=0,
             statsGamesShotoutTotal=0, statsGamesShotoutHome=0, statsGamesShotoutAway=0,
             statsGamesNoScoreTotal=0, statsGamesNoScoreHome=0, statsGamesNoScoreAway=0,
             statsGoalsOver05=0, statsGoalsOver15=0, statsGoalsOver25=0, statsGoalsOver35=0, statsGoalsOver45=0,
             statsGamesHomeWin=0, statsGamesDraw=0, statsGamesAwayWin=0)
    results = {}
    for m in games:
        h, a = m["h"], m["a"]
        if m["hp"] is not None:
            h, a = h - m["hp"], a - m["ap"]
        s["statsGoalsTotal"] += h + a
        s["statsGoalsHome"] += h
        s["statsGoalsAway"] += a
        s["statsGamesShotoutHome"] += a == 0          # home side kept a clean sheet
        s["statsGamesShotoutAway"] += h == 0          # away side kept a clean sheet
        s["statsGamesShotoutTotal"] += a == 0 or h == 0
        s["statsGamesNoScoreHome"] += h == 0          # home side did not score
        s["statsGamesNoScoreAway"] += a == 0
        s["statsGamesNoScoreTotal"] += h + a == 0
        for lim, key in ((0, "05"), (1, "15"), (2, "25"), (3, "35"), (4, "45")):
            s["statsGoalsOver" + key] += h + a > lim
        s["statsGamesHomeWin"] += h > a
        s["statsGamesDraw"] += h == a
        s["statsGamesAwayWin"] += h < a
        key = "%d:%d" % (h, a)
        results[key] = results.get(key, 0) + 1
    s = {k: int(v) for k, v in s.items()}
    s["listReslutsCount"] = [dict(mString=k, mInt=v) for k, v in sorted(results.items(), key=lambda x: (-x[1], x[0]))]
    return s


def games_of(ts):
    return [fixture(m) for m in sorted([m for m in MATCHES if m["ts"] == ts], key=lambda m: (int(m["r"]), dt(m), m["id"]))]


def league_object(ts):
    o = dict(tableNormal=[table(ts)], tableLive=[table(ts, with_live=True)], tableHome=table(ts, side=True),
             tableAway=table(ts, side=False), tableLastNext=last_next(ts))
    for kind, folder, typ in KINDS:
        o[kind] = top_list(ts, typ)
    o["games"] = games_of(ts)
    o["statsObject"] = league_stats(ts)
    return o


# ---------------------------------------------------------------- match centre
def incidents(m):
    """Chronological incidents: goals (with an assist), cards and one substitution per side."""
    if m["sts"] == "":
        return []
    irnd = random.Random(m["id"])
    now = 90 if finished(m) else (45 if m["sts"] == "HT" else int(m["sts"]))
    h, a = m["h"], m["a"]
    if m["hp"] is not None:
        h, a = h - m["hp"], a - m["ap"]
    out = []
    for side, n, half in ((1, h, m["hh"]), (2, a, m["ah"])):
        team = m["home"] if side == 1 else m["away"]
        squad = PLAYERS.get(team)
        for g in range(n):
            minute = irnd.randint(3, 44) if g < half else irnd.randint(47, max(47, now - 1))
            scorer = squad[[9, 9, 10, 6][g % 4]]
            typ = 8 if (g == 0 and m["id"] % 2 == 0) else 7
            out.append(dict(inc_id=typ, number=side, player=scorer["nm"], time=str(minute), pId=scorer["id"]))
            if typ == 7:
                helper = squad[[6, 7, 5][g % 3]]
                out.append(dict(inc_id=34, number=side, player=helper["nm"], time=str(minute), pId=helper["id"]))
        booked = squad[[3, 4, 2][m["id"] % 3]]
        out.append(dict(inc_id=14, number=side, player=booked["nm"], time=str(irnd.randint(10, now - 2)), pId=booked["id"]))
        if now > 60:
            minute = str(irnd.randint(60, now - 1))
            out.append(dict(inc_id=20, number=side, player=squad[10]["nm"], time=minute, pId=squad[10]["id"]))
            out.append(dict(inc_id=32, number=side, player=squad[11]["nm"], time=minute, pId=squad[11]["id"]))
    out.sort(key=lambda x: (int(x["time"]), x["number"]))
    return out


STATUS_TEXT = {"FT": "Finished", "AET": "Finished AET", "HT": "Halftime", "": "Not started"}


def status_text(m):
    if m["sts"] in STATUS_TEXT:
        return STATUS_TEXT[m["sts"]]
    return "1st half" if int(m["sts"]) <= 45 else "2nd half"


def match_object(m):
    name, tt, down, cfk, cname, season, start, end = COMPS[m["ts"]]
    lineups = []
    for team in (m["home"], m["away"]):
        squad = PLAYERS[team]
        lineups.append([] if m["sts"] == "" else
                       [dict(type=LINEUP_TYPE[i], name=p["nm"], shirt=i + 1, pId=p["id"]) for i, p in enumerate(squad)])
    h2h = [fixture(x) for x in sorted(MATCHES, key=dt, reverse=True)
           if {x["home"], x["away"]} == {m["home"], m["away"]} and finished(x) and dt(x) < dt(m)][:2]

    def last(team):
        return [fixture(x) for x in sorted(MATCHES, key=dt, reverse=True)
                if team in (x["home"], x["away"]) and finished(x) and dt(x) < dt(m)][:3]

    o = dict(team1id=m["home"], team2id=m["away"], team1name=TEAMS[m["home"]], team2name=TEAMS[m["away"]],
             res1="-" if m["h"] is None else str(m["h"]), res2="-" if m["a"] is None else str(m["a"]),
             res1half="-" if m["hh"] is None else str(m["hh"]), res2half="-" if m["ah"] is None else str(m["ah"]),
             status=status_text(m), date=m["date"], tsId=str(m["ts"]), tsName=name, tsCFK=cname,
             tsStartDate=start, tsEndDate=end, round=m["r"], venue=VENUES[m["home"]],
             spectators="" if m["sts"] == "" else str(25000 + (m["id"] * 7919) % 50000),
             incidents=incidents(m), lineup1=lineups[0], lineup2=lineups[1],
             head2Head=h2h, lastMatches1=last(m["home"]), lastMatches2=last(m["away"]))
    if m["hp"] is not None:
        o["res1Pen"], o["res2Pen"] = str(m["hp"]), str(m["ap"])
    return o


def live_match(m):
    name, tt, down, cfk, cname = COMPS[m["ts"]][:5]
    o = dict(t1NM=TEAMS[m["home"]], t2NM=TEAMS[m["away"]], time=m["date"][11:], eID=m["id"], ttID=tt, ttNM=name,
             t1R="" if m["h"] is None else str(m["h"]), t2R="" if m["a"] is None else str(m["a"]), tID=tt,
             t1ID=m["home"], t2ID=m["away"], sts=m["sts"], cFK=cfk, cNM=cname, tsNm=name, stsG=status_text(m),
             tsID=m["ts"])
    if m["hp"] is not None:
        o["t1Pen"], o["t2PEn"] = str(m["hp"]), str(m["ap"])
    return o


# ---------------------------------------------------------------- news and Twitter
def rfc822(d):
    return d.strftime("%a, %d %b %Y %H:%M:%S GMT")


def twitter_date(d):
    return d.strftime("%a %b %d %H:%M:%S +0000 %Y")


m_fin = [m for m in MATCHES if m["ts"] == BL and m["r"] == "8" and m["home"] == 101][0]
m_live = [m for m in MATCHES if m["ts"] == BL and m["r"] == "8" and m["home"] == 103][0]
m_ns = [m for m in MATCHES if m["ts"] == BL and m["r"] == "8" and m["home"] == 105][0]
scorer = PLAYERS[101][9]["nm"]
keeper = PLAYERS[102][0]["nm"]
NEWS = [
    ("Bayern Munich beat Borussia Dortmund 2-1 in the top match", "Der Klassiker goes to Bayern Munich: %s scored twice at the Allianz Arena." % scorer, ["kicker", "fcbayern"], "2026-12-12 17:35"),
    ("Borussia Dortmund coach: we lacked the last pass", "Borussia Dortmund keeper %s kept his side in the game for a long time." % keeper, ["bvb"], "2026-12-12 18:10"),
    ("RB Leipzig and Bayer Leverkusen level after an hour", "The Bundesliga match in Leipzig is open: 1-1 in the 67th minute.", ["kicker"], "2026-12-12 16:45"),
    ("Eintracht Frankfurt host VfB Stuttgart in the evening game", "Kick-off for Eintracht Frankfurt against VfB Stuttgart is at 18:30.", ["kicker"], "2026-12-12 12:00"),
    ("Bundesliga: the table after matchday 8", "Bayern Munich lead the Bundesliga table before the winter break.", ["kicker"], "2026-12-12 20:15"),
    ("%s named player of the matchday" % scorer, "Two goals in the Klassiker for the Bayern Munich forward %s." % scorer, ["fcbayern"], "2026-12-13 09:30"),
    ("Hamburger SV and Hertha BSC share the points", "No goals in the 2. Bundesliga game at the Volksparkstadion.", ["kicker", "hsv"], "2026-12-12 15:05"),
    ("Fortuna Dusseldorf lead Hannover 96 at half-time", "2. Bundesliga: Fortuna Dusseldorf 1-0 up at the break.", ["kicker"], "2026-12-12 13:50"),
    ("DFB-Pokal final: Bayern Munich against Borussia Dortmund", "The DFB-Pokal final in Berlin brings the Klassiker again in May.", ["kicker", "fcbayern", "bvb"], "2026-12-11 10:00"),
    ("Champions League: Real Madrid ahead against Liverpool", "Group A of the Champions League is decided on the last matchday.", ["kicker"], "2026-12-13 20:20"),
    ("Bayer Leverkusen extend the contract of their captain", "Bayer Leverkusen keep their captain until 2030.", [], "2026-12-10 11:00"),
    ("VfB Stuttgart travel without two defenders", "Injury worries for VfB Stuttgart before the Bundesliga game in Frankfurt.", [], "2026-12-11 14:30"),
    # n13, n14: Bundesliga items naming no club or player, so the app's query finds more than the smallest news count
    ("Bundesliga winter break: matchday 9 returns in January", "The Bundesliga pauses for four weeks; matchday 9 is played in January.", [], "2026-12-13 11:00"),
    ("Bundesliga attendance: full stadiums in the first half of the season", "Almost every Bundesliga game before the break was sold out.", [], "2026-12-12 10:30"),
]
news_items = []
for i, (title, desc, feeds, when) in enumerate(NEWS):
    news_items.append(dict(title=title, link="http://news.google.com/articles/n%d" % (i + 1), description=desc,
                           pubDate=rfc822(datetime.strptime(when, "%Y-%m-%d %H:%M")),
                           image=STATIC + "news/n%d.jpg" % (i + 1), feeds=feeds))

TWITTER_USERS = {"bundesliga": ("Bundesliga", None), "dfb_team": ("DFB Team", None), "fcbayern": ("FC Bayern", 101),
                 "bvb": ("BVB", 102), "hsv": ("HSV", 201)}
TWEETS = {
    "bundesliga": [("FULL TIME: Bayern Munich 2-1 Borussia Dortmund. %s with the winner http://news.google.com/articles/n1" % scorer, "2026-12-12 17:25"),
                   ("67' RB Leipzig 1-1 Bayer Leverkusen, still all to play for", "2026-12-12 16:40"),
                   ("Up next: Eintracht Frankfurt v VfB Stuttgart at 18:30", "2026-12-12 17:40"),
                   ("The table after matchday 8 http://news.google.com/articles/n5", "2026-12-12 20:20"),
                   ("Matchday 8 is here: Bayern Munich v Borussia Dortmund kicks off at 15:30", "2026-12-12 09:00"),
                   # two links: the app asks which one to open; seven tweets: more than the smallest tweet count
                   ("Matchday 9 preview http://news.google.com/articles/n13 and the attendance figures http://news.google.com/articles/n14", "2026-12-13 11:05"),
                   ("Winter break! See you in January", "2026-12-13 12:00")],
    "dfb_team": [("The DFB-Pokal final in Berlin: Bayern Munich v Borussia Dortmund http://news.google.com/articles/n9", "2026-12-11 10:05"),
                 ("Congratulations to %s on his first call-up" % PLAYERS[103][6]["nm"], "2026-12-10 12:00"),
                 ("Training camp dates for March are set", "2026-12-09 15:00")],
    "fcbayern": [("What a Klassiker! 2-1 against Borussia Dortmund http://news.google.com/articles/n6", "2026-12-12 17:30"),
                 ("%s: two goals, three points" % scorer, "2026-12-12 18:00"),
                 ("Matchday! Bayern Munich v Borussia Dortmund at the Allianz Arena", "2026-12-12 08:00")],
    "bvb": [("Defeat in Munich. Heads up, Borussia Dortmund http://news.google.com/articles/n2", "2026-12-12 17:32"),
            ("Our lineup for the Klassiker is out", "2026-12-12 14:30")],
    "hsv": [("0-0 against Hertha BSC at home", "2026-12-12 14:55"),
            ("Matchday at the Volksparkstadion", "2026-12-12 10:00")],
}


def tweets_for(account):
    name, team = TWITTER_USERS[account]
    img = STATIC + "img/%d.png" % team if team else STATIC + "img_comp/%s.png" % account
    out = []
    for i, (text, when) in enumerate(sorted(TWEETS[account], key=lambda x: x[1], reverse=True)):
        d = datetime.strptime(when, "%Y-%m-%d %H:%M")
        out.append(dict(created_at=twitter_date(d), id_str="%s%d" % (d.strftime("%Y%m%d%H%M"), i), text=text,
                        user=dict(name=name, screen_name=account, profile_image_url=img)))
    return out


# ---------------------------------------------------------------- writing
def write(path, obj, per_line=False):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "w", encoding="utf-8") as f:
        if per_line and isinstance(obj, list):
            f.write("[\n" + ",\n".join(json.dumps(x, ensure_ascii=False, separators=(",", ":")) for x in obj) + "\n]\n")
        else:
            f.write(json.dumps(obj, ensure_ascii=False, separators=(",", ":")) + "\n")


def main():
    if os.path.isdir(OUT):
        shutil.rmtree(OUT)
    # team data map
    write("teams_data.json", dict(
        mapNames={str(t): n for t, n in TEAMS.items()},
        mapTwitter={"101": "fcbayern", "102": "bvb", "201": "hsv"},
        mapNews={"101": "http://news.google.com/feeds/fcbayern.rss", "102": "http://news.google.com/feeds/bvb.rss",
                 "201": "http://news.google.com/feeds/hsv.rss"},
        mapYoutube={"101": "fcbayern", "102": "bvb"},
        mapAppVersions={"com.sydarix.germany": 1}))
    # live days
    for day in DATA_DAYS:
        d = datetime.strptime(day, "%Y-%m-%d").strftime("%d.%m.%Y")
        order = [BL, BL2, CL, 3001, 3002]
        ms = sorted([m for m in MATCHES if m["date"][:10] == d], key=lambda m: (order.index(m["ts"]), m["date"], m["id"]))
        write("live_days_new/-100_%s.json" % day, [live_match(m) for m in ms], per_line=True)
    # leagues (current season and the past one, suffix _2026)
    for ts, past in ((BL, 901), (BL2, 902), (POKAL, 903)):
        down = COMPS[ts][2]
        write("league/%s.json" % down, league_object(ts))
        write("league/%s_2026.json" % down, league_object(past))
    # a league download that is not a league object: the hub's parse-failure path (LeagueHubTest)
    write("league/unreadable.json", ["not a league object"])
    # quick league view, per stage
    for ts in (BL, BL2, POKAL, CL):
        write("stan/%d.json" % ts, table(ts), per_line=True)
        write("stan/%d_lt.json" % ts, table(ts, with_live=True), per_line=True)
        write("fix/%d.json" % ts, games_of(ts), per_line=True)
        for kind, folder, typ in KINDS:
            if folder:
                write("%s/%d.json" % (folder, ts), top_list(ts, typ), per_line=True)
    write("stan/4001.json", table(4001), per_line=True)
    # teams: fixtures of the current season (all competitions) and squads
    for team in SQUAD_TEAMS:
        ms = sorted([m for m in MATCHES if team in (m["home"], m["away"]) and COMPS[m["ts"]][5] == NOW_SEASON], key=dt)
        write("team_fix/%d.json" % team, [fixture(m) for m in ms], per_line=True)
        write("team_sq/%d.json" % team, PLAYERS[team], per_line=True)
    # match centre: every match of the data days between clubs with a squad
    for m in MATCHES:
        if m["date"][:10] in ("12.12.2026", "13.12.2026") and m["home"] in PLAYERS:
            write("ev/%d.json" % m["id"], match_object(m))
    write("news/items.json", news_items, per_line=True)
    for account in TWITTER_USERS:
        write("twitter/%s.json" % account, tweets_for(account), per_line=True)
    print("finished:", m_fin["id"], "live:", m_live["id"], "not started:", m_ns["id"])


main()
