# The weight of a POI for the route engine, loaded by PyWeightFactory. A higher weight makes the
# POI more likely to be picked: it grows with visits, with the good-for flags that hold and with
# the interests shared between the user and the POI, and falls with the distance from the centre
# of the area, measured in widths and heights of the area.
from com.lannenex.util import PyWeightType


class Weight(PyWeightType):
    def getWeight(self, startTime, duration, numVisits, numVisitsShort, g1, g2, g3, g4, g5, g6, g7, g8,
                  hour, dayOfWeek, lat, lon, latAvg, lonAvg, c1, width, height, area,
                  interests1, interests2, interests3, interests4, numMe, numAlt1, numAlt2):
        weight = 2 * numVisits + numVisitsShort
        weight += 5 * len([g for g in (g1, g2, g3, g4, g5, g6, g7, g8) if g])
        shared = set(interests1) & (set(interests2) | set(interests3) | set(interests4))
        weight += 10 * len(shared)
        if c1:
            weight += 10
        if width > 0 and height > 0:
            weight -= int(10 * (abs(lat - latAvg) / height + abs(lon - lonAvg) / width))
        weight += numMe - (numAlt1 + numAlt2)
        return int(weight)
